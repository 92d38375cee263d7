/*
 * Base IntentService for API work: subclasses handle intents on the worker thread and call
 * getRequest or postRequest, which pass the call to the shared NetClient instance.
 */
package com.ixraren.jixue.service;

import android.app.IntentService;
import android.content.Intent;

import com.ixraren.jixue.media.NetClient;
import com.ixraren.jixue.model.ApiResult;

import java.util.HashMap;

public class BaseApiService extends IntentService {

    protected static final int SHORT_TIMEOUT = 1000;
    protected static final int LONG_TIMEOUT = 5000;

    public BaseApiService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Replaces the incoming flags with START_FLAG_REDELIVERY before the superclass handles the
        // start.
        return super.onStartCommand(intent, START_FLAG_REDELIVERY, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void init() {
    }

    protected ApiResult getRequest(String url, HashMap<String, String> params) {
        return NetClient.getInstance().get(url, params);
    }

    /**
     * Unlike getRequest, the POST goes through the cookie-carrying form call and lets its
     * exceptions reach the caller.
     */
    protected ApiResult postRequest(String url, HashMap<String, String> params) throws Exception {
        return NetClient.getInstance().postFormWithCookie(url, params);
    }
}
