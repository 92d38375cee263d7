/*
 * Replaces the process-wide default uncaught exception handler with one shared instance that, on a
 * crash, starts CrashHandlerThread, gathers the app version and android.os.Build fields into a
 * map, and writes them with the stack trace to a timestamped log file on external storage. init
 * must run before any crash so that context is set and the previous default handler is kept. After
 * handling, the thread sleeps three seconds and then kills the process; the saved default handler
 * is reached only when handleException returns false.
 */
package com.ixraren.jixue.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.ixraren.jixue.activity.TupoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";
    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    //CrashHandler实例
    private static CrashHandler instance = new CrashHandler();
    
    /**
     * Set only by init; a crash before init passes null to collectDeviceInfo, which then throws on
     * getPackageManager.
     */
    Context context;

    //用来存储设备信息和异常信息
    private Map<String, String> deviceInfo = new HashMap<String, String>();

    //用于格式化日期,作为日志文件名的一部分
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /** 保证只有一个CrashHandler实例 */
    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
         this.context = context;
        //获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handleException returns false only for a null throwable, so every real crash takes the
        // else branch; with no saved default handler, a null throwable lands there too.
        if (!handleException(e) && defaultHandler != null) {
            //如果自定义的没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(t, e);
        } else {

            try {
                // The three-second pause gives the thread started in handleException time to run
                // before the process ends.
                Thread.sleep(3000);
            } catch (InterruptedException ie) {
                if (TupoApplication.debug) {
                    Log.e(TAG, "error : ", ie);
                }
            }
            //退出程序
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 自定义错误处理,收集错误信息.
     * 
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // Started before collection, so that thread runs alongside the gathering and file write
        // rather than after them.
        new CrashHandlerThread(this).start();
        //收集设备参数信息
        collectDeviceInfo(context);
        //保存日志文件
        saveCrashInfo(ex);
        return true;
    }

    /**
     * 收集设备参数信息
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is stored as the text "null"; versionCode becomes a string by
                // concatenation.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = "" + pi.versionCode;
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (TupoApplication.debug) {
                Log.e(TAG, "an error occured when collect package info", e);
            }
        }
        // Reads every declared field of Build with get(null); a non-static field, or one whose
        // value is null, throws and is skipped by the per-field catch, so one bad field does not
        // stop the rest.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // Keys are field names, so a later call overwrites earlier values rather than
                // adding entries.
                deviceInfo.put(field.getName(), field.get(null).toString());
                if (TupoApplication.debug) {
                    Log.d(TAG, field.getName() + " : " + field.get(null));
                }
            } catch (Exception e) {
                if (TupoApplication.debug) {
                    Log.e(TAG, "an error occured when collect crash info", e);
                }
            }
        }
    }

    /**
     * 保存错误信息到文件中
     * 
     * @return 返回文件名称
     */
    private String saveCrashInfo(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        // Entries come out in HashMap order, one key=value per line, and the stack traces are
        // appended after them.
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }

        Writer w = new StringWriter();
        PrintWriter pw = new PrintWriter(w);
        ex.printStackTrace(pw);
        Throwable cause = ex.getCause();
        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();// 记得关闭
        String result = w.toString();
        sb.append(result);
        // 保存文件
        long timetamp = System.currentTimeMillis();
        String time = dateFormat.format(new Date());
        // The name is "crash-", the local time as yyyy-MM-dd-HH-mm-ss, a hyphen, the epoch
        // milliseconds and ".log"; the millisecond part separates two crashes within the same
        // second.
        String fileName = "crash-" + time + "-" + timetamp + ".log";
        try {
            // The file is written only when external storage is mounted, yet the name is returned
            // in both cases; null comes back only when making the file or writing it throws.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File("/sdcard/crash/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream("/sdcard/crash/" + fileName);
                try {
                    fos.write(sb.toString().getBytes());
                } finally {
                    // Closing in finally releases the stream even when write fails; that failure
                    // then reaches the outer catch.
                    fos.close();
                }
            }
            return fileName;
        } catch (Exception e) {
            if (TupoApplication.debug) {
                Log.e(TAG, "an error occured while writing file...", e);
            }
        }
        return null;
    }

}
