/*
 * Reports share results. Any status code other than 200 shows a short toast with that code, and
 * the no-argument callback does nothing.
 */
package com.ixraren.jixue.activity;

import android.widget.Toast;

import com.umeng.socialize.bean.g;
import com.umeng.socialize.bean.m;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareResultListener implements SocializeListeners.SnsPostListener {
    final WapActivity activity;

    ShareResultListener(WapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
    }

    @Override
    public void a(g arg0, int arg1, m arg2) {
        if (arg1 != 200) {
            Toast.makeText(activity, "分享失败 : error code : " + arg1, Toast.LENGTH_SHORT).show();
        }
    }
}
