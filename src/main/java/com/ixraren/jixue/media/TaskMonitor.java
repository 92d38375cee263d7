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
  private static TaskMonitor instance;
  private ActivityManager activityManager = (ActivityManager)TupoApplication.instance.getSystemService("activity");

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
    List<ActivityManager.RunningTaskInfo> localList = this.activityManager.getRunningTasks(1);
    // Checks against every package that handles the HOME intent, since several launchers can be
    // installed.
    return !localList.isEmpty() && getHomePackages().contains(((ActivityManager.RunningTaskInfo)localList.get(0)).topActivity.getPackageName());
  }

  public boolean isOwnAppOnTop()
  {
    return isPackageOnTop(TupoApplication.instance, TupoApplication.instance.getPackageName());
  }

  public boolean isPackageOnTop(Context paramContext, String paramString)
  {
    // The field is set at construction, so this fallback applies only if that produced null.
    if (this.activityManager == null)
      this.activityManager = ((ActivityManager)paramContext.getSystemService("activity"));
    // Reads only the first, front task. startsWith also matches longer names sharing the prefix:
    // "com.x" matches "com.x.extra". Since Android 5 only the caller's own tasks are listed, so
    // the list is empty while the app has none (a service started at boot).
    List<ActivityManager.RunningTaskInfo> localList = this.activityManager.getRunningTasks(2147483647);
    return !localList.isEmpty() && localList.get(0).topActivity.getPackageName().startsWith(paramString);
  }

  private List<String> getHomePackages()
  {
    ArrayList localArrayList = new ArrayList();
    PackageManager localPackageManager = TupoApplication.instance.getPackageManager();
    Intent localIntent = new Intent("android.intent.action.MAIN");
    localIntent.addCategory("android.intent.category.HOME");
    // 65536 is PackageManager.MATCH_DEFAULT_ONLY, which keeps only activities that accept the
    // default category.
    Iterator localIterator = localPackageManager.queryIntentActivities(localIntent, 65536).iterator();
    while (localIterator.hasNext())
      localArrayList.add(((ResolveInfo)localIterator.next()).activityInfo.packageName);
    return localArrayList;
  }
}
