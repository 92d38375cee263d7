package com.ixraren.jixue.util;

import android.os.Looper;
import android.widget.Toast;

/**
 * Tells the user, during the pause before the process is killed, that the app is closing. The
 * toast needs a Looper, and this thread makes its own.
 */
class CrashHandlerThread extends Thread {

    final CrashHandler handler;

    CrashHandlerThread(CrashHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        Toast.makeText(handler.context, "很抱歉，程序出现异常，即将退出。", Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
