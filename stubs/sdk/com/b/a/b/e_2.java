// Stand-in for the universal image loader's ImageLoaderConfiguration and its Builder (obfuscated names
// com.b.a.b.e_2, e_2.a_2): hands on to com.nostra13.universalimageloader 1.9.5.
package com.b.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class e_2 {
	final ImageLoaderConfiguration config;

	e_2(ImageLoaderConfiguration config) {
		this.config = config;
	}

	public static class a_2 {
		private final ImageLoaderConfiguration.Builder builder;

		public a_2(Context context) {
			builder = new ImageLoaderConfiguration.Builder(context);
		}

		/** threadPriority */
		public a_2 b(int priority) {
			builder.threadPriority(priority);
			return this;
		}

		/** denyCacheImageMultipleSizesInMemory */
		public a_2 a() {
			builder.denyCacheImageMultipleSizesInMemory();
			return this;
		}

		/** diskCacheFileNameGenerator */
		public a_2 b(FileNameGenerator generator) {
			builder.diskCacheFileNameGenerator(generator);
			return this;
		}

		/** diskCacheSize */
		public a_2 f(int bytes) {
			builder.diskCacheSize(bytes);
			return this;
		}

		/** tasksProcessingOrder */
		public a_2 a(com.b.a.b.a.g order) {
			builder.tasksProcessingOrder(QueueProcessingType.valueOf(order.name()));
			return this;
		}

		/** writeDebugLogs */
		public a_2 b() {
			builder.writeDebugLogs();
			return this;
		}

		/** build */
		public e_2 c() {
			return new e_2(builder.build());
		}
	}
}
