/*
 * Handles the accept button of the update prompt, choosing between installing a previously
 * downloaded package and starting a new download.
 */
package com.ixraren.jixue.util;

import android.content.DialogInterface;
import android.content.Intent;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.service.UpdateVersionService;

import java.io.File;

class DownloadClickListener implements android.content.DialogInterface.OnClickListener {

    final AppUpdater updater;

    DownloadClickListener(AppUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String downloadUrl = TupoApplication.versionInfo.downloadUrl;
        String apkPath = FileUtil.getCachePath(downloadUrl);
        File file = new File(apkPath);
        // The existence check runs first so a missing file is never parsed; a cached archive with
        // another package or version code falls through to a fresh download.
        if (file.exists() && updater.isDownloadedApkLatest(apkPath)) {
            updater.showInstallDialog(downloadUrl);
        } else {
            Intent intent = new Intent(updater.context, UpdateVersionService.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            updater.context.startService(intent);
        }
    }
}
