/*
 * Decodes image files scaled to a requested size and keeps the results in a per-path cache of soft
 * references, which the garbage collector may clear when memory runs low. loadBitmap uses the chat
 * image dimensions from resources as the default size.
 */
package com.ixraren.jixue.media;

import android.graphics.Bitmap;
import android.util.Log;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.util.ImageUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapLoader {
	private static final String TAG = "TupoBitmapLoader";
	private static BitmapLoader instance;
	/**
	 * Keyed by file path only, so a later call with a different size gets back the bitmap decoded
	 * first.
	 */
	private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

	private BitmapLoader() {
		if (TupoApplication.debug)
			Log.d(TAG, "TupoBitmapLoader init");
	}

	public static BitmapLoader getInstance() {
		if (instance == null) {
			synchronized (BitmapLoader.class) {
				instance = new BitmapLoader();
			}
		}
		return instance;
	}

	public Bitmap loadBitmap(String filePath) {
		// The dimension values are truncated to whole pixels by the int casts.
		return loadBitmapWithSize(filePath, (int) TupoApplication.instance.getResources().getDimension(
				AppResources.DimenRes.chat_image_width), (int) TupoApplication.instance.getResources().getDimension(
				AppResources.DimenRes.chat_image_height));
	}

	public Bitmap loadBitmapWithSize(String filePath, int width, int height) {
		Bitmap result = null;
		SoftReference<Bitmap> softRef = bitmapCache.get(filePath);
		// A cached entry is reused only while it is still referenced and not recycled; otherwise
		// the file is decoded again and the entry replaced.
		if (softRef != null && softRef.get() != null && !softRef.get().isRecycled()) {
			if (TupoApplication.debug)
				Log.d(TAG, "getFromLocal ok reuse filePath = " + filePath);
			return softRef.get();
		}
		result = ImageUtils.decodeSampledFile(filePath, width, height);
		// Failed decodes are not cached, so the next call tries the file again.
		if (result == null) {
			if (TupoApplication.debug)
				Log.d(TAG, "getFromLocal fail filePath = " + filePath);
		} else {
			if (TupoApplication.debug)
				Log.d(TAG, "getFromLocal ok new filePath = " + filePath);
			bitmapCache.put(filePath, new SoftReference<Bitmap>(result));
		}
		return result;
	}
}
