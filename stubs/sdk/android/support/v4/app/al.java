// Stand-in for support-v4's NotificationCompat (obfuscated name android.support.v4.app.al, builder al.d):
// hands on to support-v4 r7's NotificationCompat.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

public class al {
	public static class d {
		private final NotificationCompat.Builder builder;

		public d(Context context) {
			builder = new NotificationCompat.Builder(context);
		}

		/** setTicker */
		public d e(CharSequence ticker) {
			builder.setTicker(ticker);
			return this;
		}

		/** setContentIntent */
		public d a(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		/** setContentTitle */
		public d a(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		/** setContentText */
		public d b(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		/** setContent */
		public d a(RemoteViews views) {
			builder.setContent(views);
			return this;
		}

		/** setLargeIcon */
		public d a(Bitmap icon) {
			builder.setLargeIcon(icon);
			return this;
		}

		/** setSmallIcon */
		public d a(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		/** setWhen */
		public d a(long when) {
			builder.setWhen(when);
			return this;
		}

		/** setAutoCancel */
		public d d(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
			return this;
		}

		/** build */
		public Notification b() {
			return builder.getNotification();
		}
	}
}
