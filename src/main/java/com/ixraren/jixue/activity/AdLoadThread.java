/*
 * Fetches the ad data on its own thread and reports back through the activity's handler. Message 0
 * carries the response text under the key "ads", and message 1 signals that every attempt failed.
 */
package com.ixraren.jixue.activity;

import android.os.Message;

import com.ixraren.jixue.model.ApiResult;
import com.ixraren.jixue.media.NetClient;

import java.util.HashMap;

/**
 * 加载活动资源的线程
 * 
 */
class AdLoadThread extends Thread {
    final TabHostFindActivity activity;

    AdLoadThread(TabHostFindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean over = false;
        int failCount = 0;
        while (!over) {
            try {
                ApiResult result = NetClient.getInstance().get("http://www.tutor.example/api/v1.1/ad", new HashMap<String, String>());
                // A null message is turned into an exception so it takes the same retry path as a
                // network error, with the tag as the exception text.
                if (result.message == null) {// 请求失败也算一次失败
                    throw new Exception(result.tag);
                }
                Message msg = activity.handler.obtainMessage(0);
                msg.getData().putString("ads", result.message);
                activity.handler.sendMessage(msg);
                over = true;
            } catch (Exception e) {
                if (TupoApplication.debug) {
                    e.printStackTrace();
                }
                // The first try plus three retries gives up to four requests, sent back to back
                // with no delay. With failCount at 1, 2 and 3 the loop runs again; at 4 it sends
                // message 1 and stops.
                failCount++;
                // 首次失败后最多重试三次
                if (failCount <= 3) {
                    over = false;
                } else {
                    Message msg = activity.handler.obtainMessage(1);
                    activity.handler.sendMessage(msg);
                    over = true;
                }
            }
        }
    }
}
