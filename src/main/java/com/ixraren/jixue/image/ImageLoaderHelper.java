package com.ixraren.jixue.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.b.a.b.a.g;
import com.b.a.b.c.b_2;
import com.b.a.b.c.c;
import com.b.a.b.c.e;
import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.b.a.b.f.d;
import com.ixraren.jixue.R;
import com.ixraren.jixue.activity.TupoApplication;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Lazily created singleton. It holds two display option sets and one fade listener that every
 * displayed image shares.
 */
public class ImageLoaderHelper
{
  private static ImageLoaderHelper instance;
  private ImageFadeListener listener;
  private c_2 displayOptions;
  private c_2 plainOptions;

  private ImageLoaderHelper()
  {
    // The loader is configured here, so it happens once, when the single instance is first built.
    initLoader(TupoApplication.instance);
    this.listener = new ImageFadeListener();
    c_2.a_2 localBuilder = new c_2.a_2();
    this.displayOptions = localBuilder.b(R.drawable.default_icon).c(R.drawable.default_icon)
        .d(R.drawable.default_icon).b(true).d(true).e(true).a(new c(6)).d();
    // the same builder is reused, only the displayer is replaced
    this.plainOptions = localBuilder.a(new e()).d();
  }

  /**
   * The first call creates the instance, and every later call returns that same object.
   */
  public static ImageLoaderHelper getInstance()
  {
    if (instance == null)
      synchronized (ImageLoaderHelper.class)
      {
        if (instance == null)
          instance = new ImageLoaderHelper();
      }
    return instance;
  }

  /**
   * Always uses plainOptions and the shared fade listener.
   */
  public void displayImage(String paramString, ImageView paramImageView)
  {
    d_2.a().a(paramString, paramImageView, this.plainOptions, this.listener);
  }

  private void initLoader(Context paramContext)
  {
    e_2.a_2 localA = new e_2.a_2(paramContext);
    localA.b(3);
    localA.a();
    localA.b(new com.b.a.a.a.b.c());
    localA.f(52428800);
    localA.a(g.LIFO);
    localA.b();
    d_2.a().a(localA.c());
  }

  // fades an image in only the first time its URI is shown
  private static class ImageFadeListener extends d
  {
    /**
     * Shared by all callbacks and synchronized for cross-thread adds. It gains one entry per
     * distinct URI and is not cleared here.
     */
    static final List<String> displayedUris = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void a(String paramString, View paramView, Bitmap paramBitmap)
    {
      // With a null bitmap the URI stays unrecorded, so a later successful load still fades in.
      if (paramBitmap != null)
      {
        ImageView localImageView = (ImageView)paramView;
        if (!displayedUris.contains(paramString))
        {
          // Fades in over 500 ms, then records the URI so repeat displays of it skip the fade.
          b_2.a(localImageView, 500);
          displayedUris.add(paramString);
        }
      }
    }
  }
}
