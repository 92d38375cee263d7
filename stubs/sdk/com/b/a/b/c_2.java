// Stand-in for the universal image loader's DisplayImageOptions and its Builder (obfuscated names
// com.b.a.b.c_2, c_2.a_2): hands on to com.nostra13.universalimageloader 1.9.5.
package com.b.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public class c_2 {
	final DisplayImageOptions options;

	c_2(DisplayImageOptions options) {
		this.options = options;
	}

	public static class a_2 {
		private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		/** showImageOnLoading */
		public a_2 b(int resId) {
			builder.showImageOnLoading(resId);
			return this;
		}

		/** showImageForEmptyUri */
		public a_2 c(int resId) {
			builder.showImageForEmptyUri(resId);
			return this;
		}

		/** showImageOnFail */
		public a_2 d(int resId) {
			builder.showImageOnFail(resId);
			return this;
		}

		/** cacheInMemory */
		public a_2 b(boolean on) {
			builder.cacheInMemory(on);
			return this;
		}

		/** cacheOnDisk */
		public a_2 d(boolean on) {
			builder.cacheOnDisk(on);
			return this;
		}

		/** considerExifParams */
		public a_2 e(boolean on) {
			builder.considerExifParams(on);
			return this;
		}

		/** displayer */
		public a_2 a(BitmapDisplayer displayer) {
			builder.displayer(displayer);
			return this;
		}

		/** build */
		public c_2 d() {
			return new c_2(builder.build());
		}
	}
}
