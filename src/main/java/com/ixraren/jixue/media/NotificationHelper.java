/*
 * Shows and cancels chat message notifications and plays the default notification sound, through
 * one lazily created instance that holds the NotificationManager and Ringtone fetched at
 * construction. showNotification reads the user's show, sound and vibrate preferences on every
 * call, so changes take effect on the next message.
 */
package com.ixraren.jixue.media;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.model.MessageItem;
import com.ixraren.jixue.receiver.NotifyReceiver;
import com.ixraren.jixue.util.IntentFactory;

public class NotificationHelper {
    private static volatile NotificationHelper instance = null;
    private boolean showMsgFlag;
    private boolean soundFlag;
    private boolean vibrateFlag;
    private NotificationManager notificationManager;
    private PrefsStore prefs;
    private Ringtone ringtone;
    private NotificationHelper() {
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationManager = (NotificationManager) TupoApplication.instance
                .getSystemService(Context.NOTIFICATION_SERVICE);
        ringtone = RingtoneManager.getRingtone(TupoApplication.instance, defaultUri);
    }

    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null)
                    instance = new NotificationHelper();
            }
        }
        return instance;
    }

    /**
     * Restarts the sound from the beginning if it is already playing; locking on the ringtone
     * keeps two callers from interleaving stop and play.
     */
    public void playRingtone() {
        synchronized (ringtone) {
            if (ringtone.isPlaying())
                ringtone.stop();
            ringtone.play();
        }
    }

    /**
     * Does nothing for a null message.
     */
    public void showNotification(MessageItem message) {
        prefs = PrefsStore.getInstance();
        this.showMsgFlag = prefs.getBoolean("show_msg_flag", true);
        this.soundFlag = prefs.getBoolean("sound_flag", true);
        this.vibrateFlag = prefs.getBoolean("vibrate_flag", true);
        Context context = TupoApplication.instance;
        if (message != null) {
            // The id comes from the conversation id, so each conversation has one notification
            // slot that later messages replace.
            int id = message.cid.hashCode();
            Intent realIntent = IntentFactory.getChatIntent(context, message);
            realIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The chat intent is not launched directly: tapping delivers a broadcast to
            // NotifyReceiver carrying it in the real_intent extra. Using id as request code keeps
            // one PendingIntent per conversation, and FLAG_UPDATE_CURRENT refreshes its extras
            // with the newest chat intent.
            Intent intent = new Intent(context, NotifyReceiver.class);
            intent.putExtra("real_intent", realIntent);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            /** 通知显示的头像 */
            Bitmap largeIcon = null;
            try {
                // A failed avatar fetch leaves largeIcon null, and the notification is still shown
                // without it.
                largeIcon = NetClient.getInstance().getCachedBitmap(message.photo);
            } catch (Exception e) {
                if (TupoApplication.debug)
                    e.printStackTrace();
            }
            /** 声音 振动 */
            Notification notification = new NotificationCompat.Builder(context)
                    .setTicker(message.name + ": " + message.getTypeLabel())
                    .setContentIntent(pendingIntent)
                    .setContentTitle(message.name)
                    .setContentText("[" + message.unread + "] " + message.getTypeLabel() + " | " + "点击查看")
                    .setLargeIcon(largeIcon)
                    .setSmallIcon(AppResources.DrawableRes.icon_jingyu_small)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true).build();

            // Sound and vibration are added to the defaults only when enabled; otherwise the
            // fields are cleared so the notification stays silent or still.
            if (soundFlag)
                notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;
            else
                notification.sound = null;
            if (vibrateFlag)
                notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;
            else
                notification.vibrate = null;
            // Cancelling first removes the previous notification for this conversation, so when
            // show_msg_flag is off the old one disappears and nothing new is posted.
            notificationManager.cancel(id);
            if (showMsgFlag)
                notificationManager.notify(id, notification);

        }
    }

    public void cancelNotification(int notificationId) {
        if (null == notificationManager) {
            Context context = TupoApplication.instance;
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notificationManager.cancel(notificationId);
    }
}
