/*
 * Lets the user drag an Activity's whole window content to the right. On release it either slides
 * the content fully off and finishes the Activity, or slides it back. attach() must run first: it
 * moves the decor view's first child into this layout and puts this layout into the decor. The
 * content view it records is this layout itself, so scrolling it moves every child.
 * onInterceptTouchEvent claims a mostly horizontal rightward drag, onTouchEvent scrolls by each
 * move, and on release a Scroller animates the rest through computeScroll.
 */
package com.ixraren.jixue.widget.self;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.ixraren.jixue.AppResources;

import java.util.LinkedList;
import java.util.List;

/**
 * swipe-back view
 * 
 * <p>
 * finishes the host activity when the content is swiped past half its width;
 * a touched ViewPager that is not on its first page keeps the swipe
 * </p>
 */
public class SwipeBackLayout extends FrameLayout {

	/**
	 * Finished from computeScroll once the slide-off animation ends; null until attach() runs.
	 */
	private Activity activity;
	private View contentView;

	// for finish detection
	private int touchSlop;
	/**
	 * Raw screen coordinates: downX/downY come from the ACTION_DOWN seen in onInterceptTouchEvent,
	 * and lastX from the previous event, so each move scrolls only by its increment.
	 */
	private int lastX, downX, downY;
	private boolean isDragging, isFinishing;
	/**
	 * Filled by findPagers on each layout change and consulted by onInterceptTouchEvent.
	 */
	private List<ViewPager> pagers = new LinkedList<ViewPager>();

	/**
	 * This layout's own width, set in onLayout, used for the release threshold and the slide-off
	 * distance.
	 */
	private int screenWidth;
	private Scroller scroller;
	private Drawable shadowDrawable;

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new Scroller(context);
		shadowDrawable = getResources().getDrawable(AppResources.DrawableRes.shadow_left);
	}

	/**
	 * intercept the content view of the Activity
	 */
	public void attach(Activity activity) {
		this.activity = activity;
		// intercept content view
		TypedArray typeArray = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		// Resource id of the theme's window background, or 0 if none; the moved content takes it
		// as its own background so the background slides together with it.
		int backgroundId = typeArray.getResourceId(0, 0);
		typeArray.recycle();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
		decorChild.setBackgroundResource(backgroundId);
		// The child must leave the decor before addView, since a view that already has a parent
		// cannot be added to another.
		decor.removeView(decorChild);
		addView(decorChild);
		// Records this layout as the content view, because decorChild's parent is now this layout.
		setContentView(decorChild);
		decor.addView(this);
	}

	private void setContentView(View view) {
		contentView = (View) view.getParent();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// A touched pager that is not on its first page gets the events, so its own swipe is not
		// taken over.
		ViewPager currentPager = findPagerAt(pagers, event);
		if (currentPager != null && currentPager.getCurrentItem() != 0)
			return super.onInterceptTouchEvent(event);
		// detect whether event should be intercepted
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a down event that reaches this point seeds the positions that onTouchEvent
			// later measures from.
			lastX = downX = (int) event.getRawX();
			downY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) event.getRawX();
			int moveY = (int) event.getRawY();
			// this condition must be satisfied before intercepting
			if (moveX - downX > touchSlop && Math.abs(moveY - downY) < touchSlop) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) event.getRawX();
			// Negative for a rightward move, so scrollBy makes scrollX negative and shifts the
			// content right.
			int deltaX = lastX - moveX;
			lastX = moveX;
			// detect if the view is in dragging state
			if (moveX - downX > touchSlop && Math.abs((int) event.getRawY() - downY) < touchSlop)
				isDragging = true;
			// Content only follows the finger while it stays at or right of the down position.
			if (moveX - downX >= 0 && isDragging) {
				contentView.scrollBy(deltaX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			isDragging = false;
			// Example: a width of 1080 gives a threshold of -540, so a release at scrollX -600
			// finishes and one at -300 slides back.
			if (contentView.getScrollX() <= -screenWidth / 2) {
				isFinishing = true;
				scrollToFinish();
			} else {
				scrollToOrigin();
				isFinishing = false;
			}
			break;
		}
		// Always consumes, so the rest of the gesture keeps arriving here.
		return true;
	}

	/**
	 * find all the ViewPager in the layout, even the nested ViewPager
	 */
	private void findPagers(List<ViewPager> results, ViewGroup view) {
		int childCount = view.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = view.getChildAt(i);
			// Recursion stops at a ViewPager, so pagers inside another pager's pages are not
			// collected.
			if (child instanceof ViewPager)
				results.add((ViewPager) child);
			else if (child instanceof ViewGroup)
				findPagers(results, (ViewGroup) child);
		}
	}

	/**
	 * find the ViewPager contains the point
	 */
	private ViewPager findPagerAt(List<ViewPager> pagers, MotionEvent event) {
		if (pagers == null || pagers.size() == 0)
			return null;
		Rect hitRect = new Rect();
		for (ViewPager pager : pagers) {
			pager.getHitRect(hitRect);
			// Compares the event's position in this layout with each pager's hit rectangle, which
			// is in the pager's parent coordinates; the first match wins.
			if (hitRect.contains((int) event.getX(), (int) event.getY()))
				return pager;
		}
		return null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			screenWidth = getWidth();
			// Appends to the existing list.
			findPagers(pagers, this);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadowDrawable != null && contentView != null) {
			// A strip as wide as the shadow drawable, ending at the content view's left edge and
			// as tall as the content.
			int left = contentView.getLeft() - shadowDrawable.getIntrinsicWidth();
			int right = left + shadowDrawable.getIntrinsicWidth();
			int top = contentView.getTop();
			int bottom = contentView.getBottom();
			shadowDrawable.setBounds(left, top, right, bottom);
			shadowDrawable.draw(canvas);
		}
	}

	private void scrollToFinish() {
		int scrollOffset = screenWidth + contentView.getScrollX();
		// Example: width 1080 and scrollX -600 give an offset of 480, so the scroll moves by -479
		// over 480 ms and stops at -1079.
		scroller.startScroll(contentView.getScrollX(), 0, -scrollOffset + 1, 0, Math.abs(scrollOffset));
		postInvalidate();
	}

	private void scrollToOrigin() {
		int scrollX = contentView.getScrollX();
		// Moves scrollX back to 0 at one millisecond per pixel; at scrollX 0 the duration is 0.
		scroller.startScroll(contentView.getScrollX(), 0, -scrollX, 0, Math.abs(scrollX));
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame applies its position to the content and requests
		// another frame.
		if (scroller.computeScrollOffset()) {
			contentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			// The activity finishes on the frame that ends the slide-off; a slide back leaves
			// isFinishing false.
			if (scroller.isFinished() && isFinishing)
				activity.finish();
		}
	}

}
