package com.ixraren.jixue.widget.self;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ixraren.jixue.image.ImageLoaderHelper;

/**
 * One page of an image pager: a zoomable view of the image at path, an URL or a local file.
 */
public class ZoomableImageItem extends FrameLayout {

	private final ZoomableImageView imageView;

	public ZoomableImageItem(Context context, String path) {
		super(context);
		imageView = new ZoomableImageView(context);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ImageLoaderHelper.getInstance().displayImage(
				path.contains("://") ? path : "file://" + path, imageView);
	}

	public void setLongPress(ZoomableImageView.LongPressListener listener) {
		imageView.setLongPress(listener);
	}

	/**
	 * The page's position goes into the tag, so one listener can serve every page.
	 */
	public void setClickListener(int position, View.OnClickListener listener) {
		imageView.setTag(position);
		imageView.setOnClickListener(listener);
	}
}
