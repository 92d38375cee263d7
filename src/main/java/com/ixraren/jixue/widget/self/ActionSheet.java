/*
 * A bottom-anchored dialog built in code by Builder.show, with one full-width button per title,
 * tagged with its index, and an untagged cancel button set 10dp lower. Every button routes to
 * onClick: a tagged tap clears cancelled and reports its index before dismissing, while the cancel
 * button only dismisses. The sheet is its own dismiss listener, so onDismiss reports the final
 * cancelled flag after any item callback.
 */
package com.ixraren.jixue.widget.self;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraren.jixue.R;
import com.ixraren.jixue.util.CommonUtil;

/**
 * A sheet of buttons rising from the bottom of the screen, with a cancel button under them.
 * The listener hears which button was tapped, then always hears the dismissal, with cancelled
 * true when no button was chosen (cancel button, back key or a tap outside).
 */
public class ActionSheet extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

	public interface ActionSheetListener {
		void onSheetItemClick(ActionSheet actionSheet, int which);

		void onSheetDismissed(ActionSheet actionSheet, boolean cancelled);
	}

	private ActionSheetListener listener;
	/**
	 * Cleared only in onClick for a tagged button, and nothing sets it back.
	 */
	private boolean cancelled = true;

	private ActionSheet(Context context) {
		super(context, R.style.ActionSheetStyleIOS7);
	}

	/**
	 * The sheet is a dialog of the screen's window, so the fragment manager is not needed.
	 */
	public static Builder create(Context context, FragmentManager fragmentManager) {
		return new Builder(context);
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// Only item buttons carry a tag, while the cancel button's tag stays null.
		if (tag != null) {
			// Set before the listener runs, so the dismissal that follows reports false.
			cancelled = false;
			if (listener != null) {
				listener.onSheetItemClick(this, (Integer) tag);
			}
		}
		// This fires onDismiss, because show() registers the sheet as its own dismiss listener.
		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (listener != null) {
			listener.onSheetDismissed(this, cancelled);
		}
	}

	public static class Builder {
		private final Context context;
		private String cancelTitle = "取消";
		/**
		 * Empty by default, which gives a sheet with only the cancel button.
		 */
		private String[] buttons = new String[0];
		private boolean cancelable = true;
		private ActionSheetListener listener;

		Builder(Context context) {
			this.context = context;
		}

		public Builder setCancelTitle(String title) {
			cancelTitle = title;
			return this;
		}

		public Builder addButtons(String[] titles) {
			// Replaces any earlier titles rather than adding to them.
			buttons = titles;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			this.listener = listener;
			return this;
		}

		public ActionSheet show() {
			ActionSheet sheet = new ActionSheet(context);
			sheet.listener = listener;
			sheet.setCancelable(cancelable);
			// The same flag drives the back key and outside taps, so a sheet that is not
			// cancelable closes only through its buttons.
			sheet.setCanceledOnTouchOutside(cancelable);
			sheet.setOnDismissListener(sheet);

			int pad = CommonUtil.dpToPx(10);
			LinearLayout panel = new LinearLayout(context);
			panel.setOrientation(LinearLayout.VERTICAL);
			panel.setPadding(pad, pad, pad, pad);
			for (int i = 0; i < buttons.length; i++) {
				TextView button = newButton(buttons[i], sheet);
				// The index becomes the which passed to onSheetItemClick.
				button.setTag(i);
				panel.addView(button);
			}
			TextView cancel = newButton(cancelTitle, sheet);
			// newButton already set LinearLayout params, so the cast holds, and the cancel button
			// gets an extra top gap.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cancel.getLayoutParams();
			lp.topMargin = pad;
			panel.addView(cancel);

			// Must come before setContentView, because Android rejects window features requested
			// after content is set.
			sheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
			sheet.setContentView(panel);
			Window window = sheet.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			sheet.show();
			return sheet;
		}

		private TextView newButton(String title, ActionSheet sheet) {
			TextView button = new TextView(context);
			button.setText(title);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			button.setTextColor(context.getResources().getColor(R.color.activity_blue));
			button.setBackgroundColor(Color.WHITE);
			button.setGravity(Gravity.CENTER);
			button.setOnClickListener(sheet);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dpToPx(46));
			// Leaves a 1px gap under each button.
			lp.bottomMargin = 1;
			button.setLayoutParams(lp);
			return button;
		}
	}
}
