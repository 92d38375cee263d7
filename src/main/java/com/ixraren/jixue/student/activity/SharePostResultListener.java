/*
 * Reports a failed social share by toasting the returned code; any code other than 200 counts as
 * failure, and starting a share shows nothing.
 */
package com.ixraren.jixue.student.activity;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class SharePostResultListener implements SocializeListeners.SnsPostListener {
    final TabHostMoreActivity activity;

    SharePostResultListener(TabHostMoreActivity activity) {
        this.activity = activity;
    }

    @Override public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
        if (eCode != 200) {
            // The raw numeric code is shown to help tell failure causes apart.
            Toast.makeText(activity, "分享失败 : error code : " + eCode, Toast.LENGTH_SHORT).show();
        }
    }

    @Override public void onStart() {
    }
}
