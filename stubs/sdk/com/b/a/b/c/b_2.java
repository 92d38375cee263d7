// Stand-in for the universal image loader's FadeInBitmapDisplayer (obfuscated name com.b.a.b.c.b_2).
package com.b.a.b.c;

import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class b_2 {
	/** Fades the view in over durationMillis. */
	public static void a(View view, int durationMillis) {
		FadeInBitmapDisplayer.animate(view, durationMillis);
	}
}
