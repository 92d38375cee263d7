/*
 * Service that downloads an app update package and shows its progress in a notification. Each
 * start command posts the progress notification, then starts a DownloadTask thread unless a
 * download is running. That thread calls downloadFile and sends the outcome to an UpdateHandler,
 * which rewrites the notification and stops the service. The notification fields are shared by
 * these steps, so showProgressNotification must run before downloadFile updates them.
 */
package com.ixraren.jixue.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.activity.StartActivity;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateVersionService extends Service {

    private static final int TIMEOUT_MS = 10000; // 超时
    private static final int REQUEST_CODE = 0;
    private static final int START_MODE = START_NOT_STICKY;
    private static final int DOWNLOAD_ERROR = 1;
    /**
     * Static, so it holds across service instances in the process; it is set when downloadFile
     * begins and cleared by DownloadTask when run ends.
     */
    static public boolean downloading = false;

    NotificationManager notificationManager;
    /**
     * The progress, retry and install notifications all use this one id, so each replaces the one
     * before.
     */
    int notificationId = 0;
    Notification notification;
    RemoteViews notificationView;
    Intent activityIntent;
    PendingIntent pendingIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("UpdateVersionService start");
        // 显示进度条
        showProgressNotification();
        // 下载
        startDownloadThread();
        // START_NOT_STICKY: the system does not recreate the service by itself after killing it.
        return START_MODE;
    }

    public void startDownloadThread() {
        // When a download is already running, only the progress notification is reposted and no
        // second thread starts.
        if (!downloading) {
            UpdateHandler updateHandler = new UpdateHandler(this);
            Message message = new Message();
            // 开始下载
            DownloadTask task = new DownloadTask(this, message, updateHandler);
            Thread thread = new Thread(task);
            thread.start();
        }
    }

    public void showProgressNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationView = new RemoteViews(getPackageName(), AppResources.layout.notification_item);
        notificationView.setTextViewText(AppResources.ViewIds.notificationTitle, "正在下载");
        notificationView.setTextViewText(AppResources.ViewIds.notificationPercent, "0%");
        notificationView.setProgressBar(AppResources.ViewIds.notificationProgress, 100, 0, false);
        activityIntent = new Intent(this, StartActivity.class);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(this, 0, activityIntent, 0);
        // Built with the application context; tapping it opens StartActivity with
        // FLAG_ACTIVITY_SINGLE_TOP.
        notification = new NotificationCompat.Builder(TupoApplication.instance).setTicker("开始下载").setContentIntent(pendingIntent).setContent(notificationView)
                .setLargeIcon(BitmapFactory.decodeResource(TupoApplication.instance.getResources(), AppResources.DrawableRes.ic_launcher))
                .setSmallIcon(AppResources.DrawableRes.ic_launcher).setWhen(System.currentTimeMillis()).setAutoCancel(true).build();
        // 构造一个Notification消息
        notificationManager.notify(notificationId, notification);
    }

    public synchronized boolean downloadFile(String downUrl, String file) throws Exception {
        int curPos = 0; // 当前下载位置
        int allFileSize = 0; // 文件大小
        Logger.info("下载的安装包：down_url:" + downUrl + "；file：" + file);
        OutputStream outputStream = null;
        InputStream inputStream = null;
        downloading = true;
        HttpURLConnection urlConnection = null;
        final URL url = new URL(downUrl);
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(TIMEOUT_MS);
            urlConnection.setReadTimeout(TIMEOUT_MS);
            // getContentLength gives -1 when the server sends no length. Then allFileSize is not
            // positive, percent updates after the first are skipped, and the final length check
            // returns false.
            allFileSize = urlConnection.getContentLength();
            inputStream = urlConnection.getInputStream();
            outputStream = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            int readsize = 0;
            int lastProgress = 0;
            while ((readsize = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readsize);
                curPos += readsize;
                // The first chunk always triggers an update, setting lastProgress to 5; after that
                // it rises by 5 whenever the true percentage is at least 5 above it. Example: a
                // 100000-byte file shows 5% after the first 1024 bytes, and shows 10% once 10240
                // bytes are read. curPos * 100L is computed as a long so large files do not
                // overflow int.
                if (lastProgress == 0 || (allFileSize > 0 && (((curPos * 100L) / allFileSize) - 5) >= lastProgress)) {
                    lastProgress += 5;
                    notificationView.setTextViewText(AppResources.ViewIds.notificationPercent, lastProgress + "%");
                    notificationView.setProgressBar(AppResources.ViewIds.notificationProgress, 100, lastProgress, false);
                    notificationManager.notify(notificationId, notification);
                }
            }
        } catch (Exception e) {
        }
        // The connection and streams are closed after the loop whether or not it threw; exceptions
        // inside the try are discarded, so the result rests on the length check below.
        if (null != urlConnection)
            urlConnection.disconnect();
        if (null != inputStream)
            inputStream.close();
        if (null != outputStream)
            outputStream.close();

        File f = new File(file);
        Logger.info("File(file).length():" + f.length());
        // Returns true only when the saved file length equals the Content-Length; a partial file
        // or a missing length gives false, which DownloadTask reports as code 2.
        return f.length() == allFileSize;
    }
}
