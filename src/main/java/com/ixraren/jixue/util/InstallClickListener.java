/*
 * Handles the confirm button of the install prompt by passing its stored string to
 * AppUpdater.installApk, which maps that download URL to its cache path.
 */
package com.ixraren.jixue.util;

import android.content.DialogInterface;

class InstallClickListener implements android.content.DialogInterface.OnClickListener {

    final AppUpdater updater;

    final String apkPath;
    
    InstallClickListener(AppUpdater updater, String apkPath) {
        this.updater = updater;
        this.apkPath = apkPath;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        updater.installApk(apkPath);
    }

}
