/*
 * Shows an image through a matrix so it can be panned and zoomed. Each measure fits the drawable
 * inside the view and centres it, and that fitted size counts as scale 1. currentScale is the zoom
 * relative to it, so contentWidth or contentHeight times currentScale is the size on screen.
 * Touches feed a ScaleGestureDetector, whose pinch calls zoomAt, and a GestureDetector for double
 * tap, single tap and long press, while onTouchEvent pans in DRAG mode. After every pan or zoom,
 * fixTranslation pulls the matrix back so the image keeps to the view's bounds.
 */
package com.ixraren.jixue.widget.self;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * an extended imageview which can handle double-click, move, zoom gestures and
 * long press event
 */
public class ZoomableImageView extends ImageView {

	// max scale of the image
	private float maxScale = 3;

	// min scale of the image
	private float minScale = 1;

	// current scale of the image
	private float currentScale = 1;

	// scale matrix of the image
	private Matrix matrix;
	/**
	 * Reused by fixTranslation to read the matrix without allocating.
	 */
	private float[] matrixValues = new float[9];

	// image gesture detector
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	// view's width and height
	private int viewWidth;
	private int viewHeight;

	// content's width and height
	private float contentWidth;
	private float contentHeight;
	/**
	 * Previous pointer position; dragImage moves by the difference from it.
	 */
	private PointF lastPoint = new PointF();

	// record the current state of the image
	private TouchMode mode;

	// context
	private Context context;

	// long press listener
	private LongPressListener longPressListener;

	private void setUp(Context context) {
		super.setClickable(false);
		matrix = new Matrix();
		mode = TouchMode.INIT;
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		gestureDetector = new GestureDetector(context, new GestureListener(context));
		// MATRIX is needed for setImageMatrix to take effect.
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public ZoomableImageView(Context context) {
		super(context);
		this.context = context;
		setUp(context);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp(context);
	}

	public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setUp(context);
	}

	public LongPressListener getLongPress() {
		return longPressListener;
	}

	public void setLongPress(LongPressListener longPressListener) {
		this.longPressListener = longPressListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		// Guards against a null drawable or a zero size that getScaleForDrawable would divide by;
		// every measure also resets any zoom.
		if (hasValidDrawable()) {
			centerImage();
			currentScale = 1;
		}
	}

	/**
	 * move or zoom the image
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see each event before the mode logic, so a pinch that begins on this move
		// sets ZOOM before the move could pan.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		PointF currentPoint = new PointF(event.getX(), event.getY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastPoint.set(currentPoint);
			mode = TouchMode.DRAG;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == TouchMode.DRAG) {
				dragImage(currentPoint);
				lastPoint.set(currentPoint);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = TouchMode.INIT;
			break;
		}
		// Reapplies the matrix after every event, including changes made by the detectors.
		setImageMatrix(matrix);
		invalidate();
		return true;
	}

	/**
	 * double click the image to switch from normal size to be zoomed
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		private Context context;

		public GestureListener(Context context) {
			this.context = context;
		}

		@Override
		public boolean onDoubleTap(MotionEvent event) {
			// Any scale other than exactly 1 resets to the fitted, centred image; at 1 it zooms
			// straight to maxScale about the tap, e.g. 1 times the default 3 gives 3.
			if (isZoomedIn()) {
				centerImage();
				currentScale = 1;
				mode = TouchMode.INIT;
			} else {
				zoomAt(event.getX(), event.getY(), maxScale);
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			((Activity) context).finish();
			return false;
		}

		@Override
		public void onLongPress(MotionEvent event) {
			super.onLongPress(event);
			if (longPressListener != null) {
				longPressListener.onLongPress2();
			}
		}

	}

	/**
	 * scale the image referenced to the scale focus point
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mode = TouchMode.ZOOM;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			zoomAt(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
			return true;
		}
	}

	/**
	 * set the image to be center
	 */
	private void centerImage() {
		// Example: a 1080x1920 view and a 540x540 image give scale min(2, 3.56) = 2, so the image
		// becomes 1080x1080 with horizontal offset 0 and vertical offset 420.
		float scale = getScaleForDrawable();
		matrix.setScale(scale, scale);
		float verticalOffset = (viewHeight - (getDrawable().getIntrinsicHeight() * scale)) / 2;
		float horizontalOffset = (viewWidth - (getDrawable().getIntrinsicWidth() * scale)) / 2;
		matrix.postTranslate(horizontalOffset, verticalOffset);
		// View size minus both margins equals the drawable's fitted size, 1080 by 1080 in the
		// example above.
		contentWidth = viewWidth - 2 * horizontalOffset;
		contentHeight = viewHeight - 2 * verticalOffset;
		setImageMatrix(matrix);
	}

	public float getMaxScale() {
		return maxScale;
	}

	/**
	 * Applies from the next zoom; the current scale is not clamped again.
	 */
	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}

	public float getMinScale() {
		return minScale;
	}

	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}

	/**
	 * drag the image
	 * 
	 * @param currentPoint
	 *            current point when dragging the image, its old point is saved
	 *            in lastPoint
	 */
	private void dragImage(PointF currentPoint) {
		float deltaX = currentPoint.x - lastPoint.x;
		float deltaY = currentPoint.y - lastPoint.y;
		// An axis whose displayed size fits inside the view does not pan.
		float totalXTranslation = getDragDelta(deltaX, viewWidth, contentWidth * currentScale);
		float totalYTranslation = getDragDelta(deltaY, viewHeight, contentHeight * currentScale);
		matrix.postTranslate(totalXTranslation, totalYTranslation);
		fixTranslation();
	}

	/**
	 * zoom the image around the focus point
	 */
	private void zoomAt(float focusX, float focusY, float scaleFactor) {
		float originScale = currentScale;
		currentScale *= scaleFactor;
		// Clamping rewrites the factor so the matrix reaches exactly the limit: at 2.5, a factor
		// of 1.5 would give 3.75, so currentScale becomes 3 and the factor 3 / 2.5 = 1.2.
		if (currentScale > maxScale) {
			currentScale = maxScale;
			scaleFactor = maxScale / originScale;
		} else if (currentScale < minScale) {
			currentScale = minScale;
			scaleFactor = minScale / originScale;
		}
		// While either side still fits, zooming is about the view centre instead of the gesture
		// focus.
		if (isImageFitting()) {
			matrix.postScale(scaleFactor, scaleFactor, viewWidth / 2f, viewHeight / 2f);
		} else {
			matrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
		}
		fixTranslation();
	}

	/**
	 * limit the image movement when being zoomed to ensure the image edge does
	 * not leave the boundary
	 */
	private void fixTranslation() {
		matrix.getValues(matrixValues);
		// The matrix only scales and translates, so these entries are the image's left and top
		// edges in the view.
		float transX = matrixValues[Matrix.MTRANS_X];
		float transY = matrixValues[Matrix.MTRANS_Y];

		float fixTransX = getOverflowCorrection(transX, viewWidth, contentWidth * currentScale);
		float fixTransY = getOverflowCorrection(transY, viewHeight, contentHeight * currentScale);
		matrix.postTranslate(fixTransX, fixTransY);
	}

	private float getOverflowCorrection(float currentTranslation, float viewSize, float contentSize) {
		float minTranslation = 0;
		float maxTranslation = 0;
		// Content smaller than the view may sit anywhere in [0, view - content]; larger content
		// must cover the view, so its translation stays in [view - content, 0].
		if (contentSize <= viewSize) {
			maxTranslation = viewSize - contentSize;
		} else {
			minTranslation = viewSize - contentSize;
		}
		// Returns the shift to the nearest bound. Example: view 1080, content 2160 and translation
		// -1200 give a minimum of -1080 and a correction of +120.
		if (currentTranslation < minTranslation) {
			return -currentTranslation + minTranslation;
		} else if (currentTranslation > maxTranslation) {
			return -currentTranslation + maxTranslation;
		} else {
			return 0;
		}
	}

	private float getDragDelta(float delta, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return 0;
		} else {
			return delta;
		}
	}

	private float getScaleForDrawable() {
		// The smaller ratio fits the whole image, leaving a margin on the other axis.
		return Math.min(viewWidth / (float) getDrawable().getIntrinsicWidth(), viewHeight / (float) getDrawable().getIntrinsicHeight());
	}

	private boolean hasValidDrawable() {
		if (getDrawable() == null || getDrawable().getIntrinsicWidth() == 0 || getDrawable().getIntrinsicHeight() == 0) {
			return false;
		} else {
			return true;
		}
	}

	private boolean isImageFitting() {
		// True when either side is no larger than the view.
		return contentWidth * currentScale <= viewWidth || contentHeight * currentScale <= viewHeight;
	}

	private boolean isZoomedIn() {
		// Exact float comparison, so a pinch that ends near but not at 1 still counts as zoomed
		// in.
		return currentScale != 1;
	}

	/**
	 * record the current state of the image
	 */
	private enum TouchMode {
		INIT, DRAG, ZOOM
	}

	/**
	 * called when the image is long pressed
	 */
	public interface LongPressListener {
		void onLongPress2();
	}
}
