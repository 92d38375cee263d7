package com.ixraren.jixue.widget.self;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ixraren.jixue.activity.TupoApplication;

public class SelectableEditText extends EditText {
	private int anchor;

	public SelectableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		configure();
	}

	private void configure() {
		setGravity(Gravity.TOP);
		setBackgroundColor(Color.WHITE);
		setTypeface(TupoApplication.typeface);
	}

	/**
	 * Left empty so no context menu appears on long press.
	 */
	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
	}

	/**
	 * Returning false makes the text not editable by default, so touches only move the selection.
	 */
	@Override
	public boolean getDefaultEditable() {
		return false;
	}

	/**
	 * DOWN fixes the anchor at the touched character, and MOVE and UP stretch the selection from
	 * it to the finger. Returning true keeps the whole gesture here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		Layout layout = getLayout();
		int line, offset;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Scroll is added because getY is relative to the view while the layout uses content
			// coordinates.
			line = layout.getLineForVertical(getScrollY() + (int) event.getY());
			offset = layout.getOffsetForHorizontal(line, (int) event.getX());
			this.anchor = offset;
			Selection.setSelection(getEditableText(), offset);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			line = layout.getLineForVertical(getScrollY() + (int) event.getY());
			offset = layout.getOffsetForHorizontal(line, (int) event.getX());
			Selection.setSelection(getEditableText(), this.anchor, offset);
			break;
		}
		return true;
	}

}
