// Stand-in for the universal image loader's RoundedBitmapDisplayer (obfuscated name com.b.a.b.c.c).
package com.b.a.b.c;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class c extends RoundedBitmapDisplayer {
	public c(int cornerRadiusPixels) {
		super(cornerRadiusPixels);
	}
}
