// Stand-in for the universal image loader's ImageLoader (obfuscated name com.b.a.b.d_2): hands on to
// com.nostra13.universalimageloader 1.9.5.
package com.b.a.b;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class d_2 {
	private static final d_2 instance = new d_2();

	public static d_2 a() {
		return instance;
	}

	/** init */
	public void a(e_2 config) {
		ImageLoader.getInstance().init(config.config);
	}

	/** displayImage */
	public void a(String uri, ImageView view, c_2 options, com.b.a.b.f.d listener) {
		ImageLoader.getInstance().displayImage(uri, view, options.options, listener);
	}

	/** loadImageSync */
	public Bitmap a(String uri) {
		return ImageLoader.getInstance().loadImageSync(uri);
	}
}
