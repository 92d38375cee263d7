/*
 * On message 0, reloads the cached "selfInfo" JSON from preferences and stores it as the user's
 * details. If reading or parsing throws, the user is logged out.
 */
package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;

import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.media.PrefsStore;

class SelfInfoHandler extends Handler {
    final TupoActivity activity;

    SelfInfoHandler(TupoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            try {
                String selfInfoStr = PrefsStore.getInstance().getString2("selfInfo", "");
                ResponseParser.storeUserDetail(selfInfoStr);
            } catch (Exception e) {
                if (TupoApplication.debug) {
                    e.printStackTrace();
                }
                // Any exception from reading or storing the cached profile ends the session.
                TupoApplication.user.logout();
            }
            break;
        }
    }
}
