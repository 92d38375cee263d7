/*
 * Checks the stored user session with a cookie-bearing POST. It stores the returned details when
 * the result is OK and logs out otherwise.
 */
package com.ixraren.jixue.activity;

import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.model.ApiResult;
import com.ixraren.jixue.media.NetClient;

import java.util.HashMap;

class UidCheckThread extends Thread {
    final TupoActivity activity;

    UidCheckThread(TupoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The request runs before the try block, so only parsing and storing are covered by the
        // catch below.
        ApiResult result = NetClient.getInstance().postFormWithCookie("http://www.tutor.example/api/v1.1/checkuid", new HashMap<String, String>());
        try {
            Result result2 = ResponseParser.parseResult(result.message);
            // Any code other than CODE_OK logs the user out.
            if (result2.resultCode == Result.CODE_OK) {
                ResponseParser.storeUserDetail(result2.resultString);
            } else {
                TupoApplication.user.logout();
            }
        } catch (Exception e) {
            if (TupoApplication.debug) {
                e.printStackTrace();
            }
        }
    }
}
