/*
 * Wraps the Universal Image Loader behind a lazily created singleton. The first getInstance call
 * configures the library-wide ImageLoader with TupoApplication.instance as context. It then builds
 * two option sets that share placeholders and memory, disk and EXIF settings but differ in
 * displayer: rounded corners or plain. displayImage loads with the plain set and a listener that
 * fades an image in the first time its URI completes. Those URIs are tracked in a static list
 * shared by every listener.
 */
package com.ixraren.jixue.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ixraren.jixue.R;
import com.ixraren.jixue.activity.TupoApplication;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderHelper
{
  /**
   * Created on the first getInstance call. The second null check inside the lock stops a thread
   * that waited for the lock from building a second helper.
   */
  private static ImageLoaderHelper instance;
  private ImageFadeListener listener;
  private DisplayImageOptions displayOptions;
  private DisplayImageOptions plainOptions;

  private ImageLoaderHelper()
  {
    // Runs before any option set is built or any display call is made, so the global loader is
    // initialized by the time displayImage can be reached.
    initLoader(TupoApplication.instance);
    this.listener = new ImageFadeListener();
    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
    this.displayOptions = builder.showImageOnLoading(R.drawable.default_icon).showImageForEmptyUri(R.drawable.default_icon)
        .showImageOnFail(R.drawable.default_icon).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
        .displayer(new RoundedBitmapDisplayer(6)).build();
    // the same builder is reused, only the displayer is replaced
    this.plainOptions = builder.displayer(new SimpleBitmapDisplayer()).build();
  }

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

  public void displayImage(String uri, ImageView imageView)
  {
    ImageLoader.getInstance().displayImage(uri, imageView, this.plainOptions, this.listener);
  }

  private void initLoader(Context context)
  {
    ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
    config.threadPriority(3);
    config.denyCacheImageMultipleSizesInMemory();
    config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
    // 52428800 bytes is 50 MiB (50 × 1024 × 1024) of disk cache. The LIFO order below makes the
    // most recently queued image load first.
    config.diskCacheSize(52428800);
    config.tasksProcessingOrder(QueueProcessingType.LIFO);
    config.writeDebugLogs();
    ImageLoader.getInstance().init(config.build());
  }

  // fades an image in only the first time its URI is shown
  private static class ImageFadeListener extends SimpleImageLoadingListener
  {
    static final List<String> displayedUris = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String uri, View view, Bitmap bitmap)
    {
      if (bitmap != null)
      {
        ImageView imageView = (ImageView)view;
        if (!displayedUris.contains(uri))
        {
          // Entries are only ever added, so a URI shown again, in any view, appears without the
          // 500 ms fade.
          FadeInBitmapDisplayer.animate(imageView, 500);
          displayedUris.add(uri);
        }
      }
    }
  }
}
