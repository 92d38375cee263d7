/*
 * Runnable that UpdateVersionService runs on a background thread. It downloads the URL in the
 * app's version info to that URL's cache path, then reports the outcome by setting Message.what
 * and sending it to the handler: 0 for success, 2 for a size mismatch, 1 for an exception.
 */
package com.ixraren.jixue.service;

import android.os.Handler;
import android.os.Message;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.util.FileUtil;
import com.ixraren.jixue.util.Logger;

// 开始下载
class DownloadTask implements Runnable {
    final UpdateVersionService service;
    final Message message;
    final Handler handler;

    DownloadTask(UpdateVersionService service, Message message, Handler handler) {
        super();
        this.service = service;
        this.message = message;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // 下载函数
            String fileUrl = TupoApplication.versionInfo.downloadUrl;
            if (service.downloadFile(fileUrl, FileUtil.getCachePath(fileUrl))) {
                // 点击安装PendingIntent
                message.what = 0;
                handler.sendMessage(message);
            } else {
                // downloadFile returns false when the saved file's length differs from the
                // reported content length.
                message.what = 2;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("down error:" + e.toString());
            message.what = 1;
            handler.sendMessage(message);
        }
        // Cleared after every outcome, including exceptions, so startDownloadThread can start a
        // new download.
        UpdateVersionService.downloading = false;
    }
}
