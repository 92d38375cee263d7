package com.ixraren.jixue.widget.slidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A screen root holding the page content and its side menus; each child says its role in its
 * MenuLayoutParams.
 */
public class SlideMenu extends FrameLayout {

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static class MenuLayoutParams extends FrameLayout.LayoutParams {

		/**
		 * 0 is the page content.
		 */
		public int role;

		public MenuLayoutParams(int width, int height, int role) {
			super(width, height);
			this.role = role;
		}
	}
}
