/*
 * A lazily created singleton holding one Html.ImageGetter, which turns an img src into a drawable
 * resource drawn as a 22dp square.
 */
package com.ixraren.jixue.util;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.ixraren.jixue.activity.TupoApplication;

/**
 * Html image getter for inline emotions: the src is a drawable resource id in decimal.
 */
public class ImageGetterProvider {

	private static ImageGetterProvider instance;

	private final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// A src that is not a decimal integer makes Integer.parseInt throw
			// NumberFormatException out of getDrawable.
			Drawable drawable = TupoApplication.instance.getResources().getDrawable(
					Integer.parseInt(source));
			// 22dp is 44px at density 2; the drawable's bounds give the image its size in the
			// text.
			int size = CommonUtil.dpToPx(22);
			drawable.setBounds(0, 0, size, size);
			return drawable;
		}
	};

	private ImageGetterProvider() {
	}

	public static synchronized ImageGetterProvider getInstance() {
		if (instance == null) {
			instance = new ImageGetterProvider();
		}
		return instance;
	}

	public Html.ImageGetter getImageGetter() {
		return imageGetter;
	}
}
