// Stand-in for the edmodo image cropper's CropImageView: an ImageView holding the bitmap, with a crop
// frame (the whole image until the user drags a new frame across it) that getCroppedImage() cuts out.
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
	private Bitmap bitmap;
	/** Crop frame in bitmap pixels. */
	private final RectF crop = new RectF();
	private final Paint framePaint = new Paint();
	private float downX, downY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
		framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (bitmap != null)
			crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		super.setImageBitmap(bitmap);
	}

	public Bitmap getCroppedImage() {
		int x = Math.round(crop.left), y = Math.round(crop.top);
		int w = Math.max(1, Math.min(Math.round(crop.width()), bitmap.getWidth() - x));
		int h = Math.max(1, Math.min(Math.round(crop.height()), bitmap.getHeight() - y));
		// always a new bitmap: the caller recycles the crop
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(bitmap, new Rect(x, y, x + w, y + h), new Rect(0, 0, w, h), null);
		return out;
	}

	public void rotateImage(int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null)
			return super.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		// Here a drag replaces the frame with the rectangle from the down point to the up point,
		// mapped into bitmap pixels; in the library the user moves and resizes the frame by its
		// edges and corners.
		case MotionEvent.ACTION_UP:
			float[] p = { downX, downY, event.getX(), event.getY() };
			Matrix inverse = new Matrix();
			Matrix image = new Matrix(getImageMatrix());
			image.postTranslate(getPaddingLeft(), getPaddingTop());
			image.invert(inverse);
			inverse.mapPoints(p);
			RectF frame = new RectF(Math.min(p[0], p[2]), Math.min(p[1], p[3]), Math.max(p[0], p[2]), Math.max(p[1], p[3]));
			if (frame.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) && frame.width() >= 1 && frame.height() >= 1) {
				crop.set(frame);
				invalidate();
			}
			return true;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null)
			return;
		RectF frame = new RectF(crop);
		getImageMatrix().mapRect(frame);
		frame.offset(getPaddingLeft(), getPaddingTop());
		canvas.drawRect(frame, framePaint);
	}
}
