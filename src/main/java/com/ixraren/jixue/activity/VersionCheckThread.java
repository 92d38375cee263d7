/*
 * Checks for a newer app version off the main thread and announces one with a "new.version"
 * broadcast.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;

import com.ixraren.jixue.media.HttpUtils;

/**
 * 检查更新
 * 
 */
class VersionCheckThread extends Thread {
    final TupoActivity activity;

    VersionCheckThread(TupoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            boolean newVerOK = HttpUtils.checkAppVersion();
            if (newVerOK) {
                // 广播新版本通知
                Intent intent = new Intent("new.version");
                // The role tag lets MainBroadcastReceiver ignore the broadcast unless the role
                // matches; it then shows the update dialog.
                intent.putExtra("isstudent", TupoApplication.isStudent);
                activity.sendBroadcast(intent);
            }
        } catch (Exception e2) {
            if (TupoApplication.debug) {
                e2.printStackTrace();
            }
        }
    }
}
