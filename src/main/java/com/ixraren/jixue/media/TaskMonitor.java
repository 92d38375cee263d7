package com.ixraren.jixue.media;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ixraren.jixue.activity.TupoApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton that reads the running-task list to tell which package is in front.
 */
public class TaskMonitor
{
  private static volatile TaskMonitor instance;
  private ActivityManager activityManager = (ActivityManager)TupoApplication.instance.getSystemService(Context.ACTIVITY_SERVICE);

  private TaskMonitor()
  {
  }

  public static TaskMonitor getInstance()
  {
    if (instance == null)
      synchronized (TaskMonitor.class)
      {
        if (instance == null)
          instance = new TaskMonitor();
      }
    return instance;
  }

  public boolean isHomeOnTop()
  {
    // Only the top task is requested. An empty list counts as home not being on top.
    List<ActivityManager.RunningTaskInfo> tasks = this.activityManager.getRunningTasks(1);
    // Checks against every package that handles the HOME intent, since several launchers can be
    // installed.
    return !tasks.isEmpty() && getHomePackages().contains(tasks.get(0).topActivity.getPackageName());
  }

  public boolean isOwnAppOnTop()
  {
    return isPackageOnTop(TupoApplication.instance, TupoApplication.instance.getPackageName());
  }

  public boolean isPackageOnTop(Context context, String packageName)
  {
    // The field is set at construction, so this fallback applies only if that produced null.
    if (this.activityManager == null)
      this.activityManager = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
    // Reads only the first, front task. startsWith also matches longer names sharing the prefix:
    // "com.x" matches "com.x.extra". Since Android 5 only the caller's own tasks are listed, so
    // the list is empty while the app has none (a service started at boot).
    List<ActivityManager.RunningTaskInfo> tasks = this.activityManager.getRunningTasks(Integer.MAX_VALUE);
    return !tasks.isEmpty() && tasks.get(0).topActivity.getPackageName().startsWith(packageName);
  }

  private List<String> getHomePackages()
  {
    ArrayList<String> packages = new ArrayList<String>();
    PackageManager packageManager = TupoApplication.instance.getPackageManager();
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_HOME);
    // MATCH_DEFAULT_ONLY keeps only activities that accept the default category.
    Iterator<ResolveInfo> resolved = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).iterator();
    while (resolved.hasNext())
      packages.add(resolved.next().activityInfo.packageName);
    return packages;
  }
}
