/*
 * Downloads component update details from the URL ComponentCache builds and passes the response
 * back to it, retrying on failure.
 */
package com.ixraren.jixue.activity;

import com.ixraren.jixue.model.ApiResult;
import com.ixraren.jixue.media.ComponentCache;
import com.ixraren.jixue.media.NetClient;

import java.util.HashMap;

class UrlRetryRunnable implements Runnable {
    final TupoActivity activity;

    UrlRetryRunnable(TupoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Up to five attempts. Each failure, including the last, is followed by a 5-second sleep,
        // so five failures spend about 25 seconds sleeping.
        int r = 5;
        while (r > 0) {
            try {
                ApiResult result = NetClient.getInstance().get(ComponentCache.getInstance().buildUpdateUrl(), new HashMap<String, String>());
                ComponentCache.getInstance().updateDetails(result.message);
                // Leaving the loop here keeps the remaining attempts from running once an update
                // succeeds.
                break;
            } catch (Exception e) {
                if (TupoApplication.debug) {
                    e.printStackTrace();
                }
                r--;
                try {
                    Thread.sleep(5000L);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
