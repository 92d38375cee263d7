/*
 * Drives the in-app upgrade flow: an update prompt, whose download listener either reuses a cached
 * package or starts the download service, then an install prompt that hands the cached archive to
 * the system installer. Every archive check parses the file and requires its package name to match
 * this app; the cache check also needs its version code to equal
 * TupoApplication.versionInfo.latestVersionCode.
 */
package com.ixraren.jixue.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ixraren.jixue.activity.TupoApplication;

import java.io.File;

public class AppUpdater {

    /**
     * Package-visible so DownloadClickListener can start the download service with it.
     */
    Context context;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public void showUpdateDialog() {
        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle("版本更新")
                .setMessage("发现新版本, 建议您立即更新")
                .setPositiveButton("更新", new DownloadClickListener(this))
                .setNegativeButton("暂不更新", new CancelClickListener(this)).create();
        // Outside taps no longer dismiss the prompt; the back key still can, since cancelable is
        // left at its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    final boolean isDownloadedApkLatest(String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (isUpdateArchive(packageInfo)) {
            // Any other version code, older or newer, counts as stale.
            if (packageInfo.versionCode == TupoApplication.versionInfo.latestVersionCode) {
                return true;
            }
        }
        return false;
    }

    public void showInstallDialog(String downloadUrl) {
        new AlertDialog.Builder(context).setTitle("版本更新").setMessage("最新版本已下载，请点击确定安装!")
                .setPositiveButton("确定", new InstallClickListener(this, downloadUrl)).create().show();
    }

    final void installApk(String downloadUrl) {
        String apkPath = FileUtil.getCachePath(downloadUrl);
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (!isUpdateArchive(packageInfo)) {
            return;
        }
        Uri uri = Uri.fromFile(new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from a non-Activity context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private boolean isUpdateArchive(PackageInfo packageInfo) {
        return packageInfo != null && context.getPackageName().equals(packageInfo.packageName);
    }

}
