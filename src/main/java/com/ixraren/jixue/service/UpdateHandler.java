/*
 * Handler that receives the download outcome from DownloadTask and updates the service's
 * notification. A failure (what 1 or 2) posts a notification whose tap restarts
 * UpdateVersionService. A success (0) either launches the package installer at once for a forced
 * upgrade or posts a tap-to-install notification. Both success paths and any unknown code stop the
 * service.
 */
package com.ixraren.jixue.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.ixraren.jixue.AppResources;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.util.FileUtil;

import java.io.File;

class UpdateHandler extends Handler {
    final UpdateVersionService service;

    UpdateHandler(UpdateVersionService service) {
        super();
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        Intent viewIntent;
        Uri uri;
        switch (msg.what) {
        case 1:
        // The retry notification reuses notificationId, so it replaces the progress notification;
        // the service is not stopped here.
        case 2: // 下载失败，尝试再次下载
            // 再次下载的intent
            Intent intent = new Intent(service, UpdateVersionService.class);
            service.pendingIntent = PendingIntent.getService(service, 0, intent, 0);
            service.notification = new NotificationCompat.Builder(service).setContentTitle("示例学堂").setContentText("下载失败,点击重试!").setContentIntent(service.pendingIntent)
                    .setSmallIcon(AppResources.DrawableRes.ic_launcher).setAutoCancel(true).build();
            service.notificationManager.notify(service.notificationId, service.notification);
            break;
        case 0:
            // The path is derived from the same download URL that DownloadTask saved to, so it
            // points at the file just written.
            String savePath = FileUtil.getCachePath(TupoApplication.versionInfo.downloadUrl);
            uri = Uri.fromFile(new File(savePath));
            viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            // For a forced upgrade, the progress notification is cancelled and the installer is
            // started with FLAG_ACTIVITY_NEW_TASK, which is required when a service context starts
            // an activity.
            if (TupoApplication.versionInfo != null && TupoApplication.versionInfo.forceUpgrade) {
                service.notificationManager.cancel(service.notificationId);
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(viewIntent);
                service.stopSelf();
            } else {
                service.pendingIntent = PendingIntent
                        .getActivity(service, 0, viewIntent, 0);
                service.notification = new NotificationCompat.Builder(service).setContentTitle("示例学堂").setContentText("下载成功，点击安装").setContentIntent(service.pendingIntent)
                        .setSmallIcon(AppResources.DrawableRes.ic_launcher).setAutoCancel(true).build();
                // 安装程序
                service.notificationManager.notify(service.notificationId, service.notification);
                service.stopSelf();
            }
            break;
        default:
            service.stopSelf();
            break;
        }
    }
}
