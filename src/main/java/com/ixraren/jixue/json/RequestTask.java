/*
 * Runs one API call on an AsyncTask. The constructor fixes the request id, URL and mode,
 * doInBackground hands the execute() arguments to doRequest, and onPostExecute passes the built
 * ApiResponse to the listener on the main thread. Modes below 10 send form requests through
 * NetClient and may update the logged-in user and PrefsStore; modes 11 to 13 upload a file, an
 * image URI or a Bitmap. Failures are kept in errorMessage, which reaches the listener only
 * through onError when no result was parsed. A task built with a BaseActivity is also added to
 * that activity's pendingTasks.
 */
package com.ixraren.jixue.json;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.media.NetClient;
import com.ixraren.jixue.media.PrefsStore;
import com.ixraren.jixue.model.ApiResult;

import java.util.HashMap;

public class RequestTask extends AsyncTask {

    /**
     * Values below 10 take the form branch of doRequest and read the execute() arguments as
     * key/value pairs; 11 to 13 take the upload branch. MODE_NONE, 10 or any other unmatched value
     * leaves result null, so the listener gets onError.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_GET = 1;
    public static final int MODE_POST = 2;
    public static final int MODE_LOGIN = 3;
    public static final int MODE_LOGOUT = 4;
    public static final int MODE_UPDATE = 5;
    public static final int MODE_UPLOAD_FILE = 11;
    public static final int MODE_UPLOAD_IMAGE_URI = 12;
    public static final int MODE_UPLOAD_IMAGE = 13;

    /**
     * Never reassigned in this class, so every onError call passes 0 as the type.
     */
    private int callbackType = 0;
    private int requestId;
    private String url;
    private int mode;
    /**
     * Set from an exception message, the server-error string or the no-network text. It stays null
     * if nothing set it.
     */
    private String errorMessage;
    private RequestCallback listener;

    /**
     * Runs on a background thread; the arguments are exactly what execute() received.
     */
    @Override
    protected Object doInBackground(Object[] urls) {
        return doRequest(urls);
    }

    /**
     * Runs on the main thread with the ApiResponse that doRequest returned.
     */
    @Override
    protected void onPostExecute(Object result) {
        deliverResult((ApiResponse) result);
    }

    /**
     * Private, so every task gets its listener through a public constructor. The listener must not
     * be null, because onPreExecute and dispatchResult call it without a check.
     */
    private RequestTask(int requestId, String url, int mode) {
        this.url = url;
        this.requestId = requestId;
        this.mode = mode;
    }

    /**
     * 创建接口访问实例
     *
     * @param requestId 访问码
     * @param url       访问URL
     * @param listener  监听器
     */
    public RequestTask(int requestId, String url, int mode, RequestCallback listener) {
        this(requestId, url, mode);
        this.listener = listener;
    }

    /**
     * Assigning the activity to listener needs BaseActivity to be a RequestCallback. The task
     * joins the activity's pendingTasks as soon as it is built, before execute().
     */
    public RequestTask(int requestId, String url, int mode, BaseActivity listener) {
        this(requestId, url, mode);
        this.listener = listener;
        listener.pendingTasks.add(this);
    }

    /**
     * Runs on the main thread before doInBackground, so onRequestStart always comes before
     * onResult or onError.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onRequestStart();
    }

    /**
     * 执行请求
     */
    protected ApiResponse doRequest(Object... urls) {
        // The response is returned even on failure; only its result field shows whether parsing
        // succeeded.
        ApiResponse response = new ApiResponse(requestId);
        ApiResult result;

        // Form modes expect an even number of arguments, alternating String keys and values. For
        // example, execute("page", "2", "size", "20") sends page=2 and size=20; an odd count makes
        // urls[i + 1] go out of bounds.
        if (mode < 10) {
            HashMap<String, String> params = new HashMap<String, String>();
            for (int i = 0; i < urls.length; i += 2) {
                params.put((String) urls[i], (String) urls[i + 1]);
            }
            switch (mode) {
                // A non-200 status sets the server-error text. A parse failure keeps the exception
                // message and leaves result null, so both cases end in onError.
                case MODE_GET:
                    result = NetClient.getInstance().get(url, params);
                    if (result.code == 200) {
                        try {
                            response.result = ResponseParser.parseResult(result.message);
                        } catch (Exception e) {
                            if (TupoApplication.debug) {
                                e.printStackTrace();
                            }
                            errorMessage = e.getMessage();
                        }
                    } else {
                        errorMessage = TupoApplication.instance.getString(AppResources.StringIds.toast_server_request_error);
                        response.result = null;
                    }
                    break;
                // Handled like GET, but sent through postFormWithCookie.
                case MODE_POST:
                    result = NetClient.getInstance().postFormWithCookie(url, params);
                    if (result.code == 200) {
                        try {
                            response.result = ResponseParser.parseResult(result.message);
                        } catch (Exception e) {
                            if (TupoApplication.debug) {
                                e.printStackTrace();
                            }
                            errorMessage = e.getMessage();
                        }
                    } else {
                        errorMessage = TupoApplication.instance.getString(AppResources.StringIds.toast_server_request_error);
                        response.result = null;
                    }
                    break;
                // Sent through postForm. On CODE_OK the user detail is stored, a per-user login
                // counter in PrefsStore is incremented and the raw reply is saved under selfInfo;
                // any other code logs the user out.
                case MODE_LOGIN:
                    result = NetClient.getInstance().postForm(url, params);
                    if (result.code == 200) {
                        try {
                            response.result = ResponseParser.parseResult(result.message);
                            if (response.result.resultCode == Models.Result.CODE_OK) {
                                ResponseParser.storeUserDetail(response.result.resultString);
                                int userId = TupoApplication.user.userId;
                                // The counter key is the user id as text. For example, user 42
                                // with a stored 3 becomes 4 under key "42", and a first login
                                // reads the default 0 and writes 1.
                                int login_count = PrefsStore.getInstance().getInt(userId + "", 0);
                                PrefsStore.getInstance().putInt(userId + "", login_count + 1);
                                PrefsStore.getInstance().putString("selfInfo", response.result.resultString);
                            } else {
                                TupoApplication.user.logout();
                            }
                        } catch (Exception e) {
                            if (TupoApplication.debug) {
                                e.printStackTrace();
                            }
                            // Unlike the other modes, a login failure after a 200 still produces a
                            // result: code -1 with the data-error text. The listener therefore
                            // gets onResult rather than onError, after the user has been logged
                            // out.
                            TupoApplication.user.logout();
                            errorMessage = e.getMessage();
                            response.result = new Models.Result();
                            response.result.resultCode = -1;
                            response.result.message = TupoApplication.instance.getString(AppResources.StringIds.toast_server_data_error);
                        }
                    } else {
                        errorMessage = TupoApplication.instance.getString(AppResources.StringIds.toast_server_request_error);
                        response.result = null;
                    }
                    break;
                // Only a CODE_OK reply clears the local user; any other code leaves the user as it
                // was.
                case MODE_LOGOUT:
                    result = NetClient.getInstance().postFormWithCookie(url, params);
                    if (result.code == 200) {
                        try {
                            response.result = ResponseParser.parseResult(result.message);
                            if (response.result.resultCode == Models.Result.CODE_OK) {
                                TupoApplication.user.logout();
                            }
                        } catch (Exception e) {
                            if (TupoApplication.debug) {
                                e.printStackTrace();
                            }
                            errorMessage = e.getMessage();
                        }
                    } else {
                        errorMessage = TupoApplication.instance.getString(AppResources.StringIds.toast_server_request_error);
                        response.result = null;
                    }
                    break;
                // On CODE_OK the returned detail replaces the stored user detail, and any other
                // code logs the user out. If parseResult itself throws, result stays null.
                case MODE_UPDATE:
                    result = NetClient.getInstance().postFormWithCookie(url, params);
                    if (result.code == 200) {
                        try {
                            response.result = ResponseParser.parseResult(result.message);
                            if (response.result.resultCode == Models.Result.CODE_OK) {
                                ResponseParser.storeUserDetail(response.result.resultString);
                            } else {
                                TupoApplication.user.logout();
                            }
                        } catch (Exception e) {
                            if (TupoApplication.debug) {
                                e.printStackTrace();
                            }
                            errorMessage = e.getMessage();
                        }
                    } else {
                        errorMessage = TupoApplication.instance.getString(AppResources.StringIds.toast_server_request_error);
                        response.result = null;
                    }
                    break;
            }
        } else {
            // Upload modes read positional arguments instead of pairs: two Strings for a file,
            // three Strings for an image URI, and two Strings then a Bitmap for an image. No HTTP
            // status is checked; the returned text goes straight to parseResult.
            switch (mode) {
                case MODE_UPLOAD_FILE:
                    try {
                        response.result = ResponseParser.parseResult(NetClient.getInstance().uploadFile((String) urls[0], (String) urls[1]));
                    } catch (Exception e) {
                        if (TupoApplication.debug) {
                            e.printStackTrace();
                        }
                        errorMessage = e.getMessage();
                    }
                    break;
                case MODE_UPLOAD_IMAGE_URI:
                    try {
                        response.result = ResponseParser.parseResult(NetClient.getInstance().uploadImageFromUri((String) urls[0], (String) urls[1], (String) urls[2]));
                    } catch (Exception e) {
                        if (TupoApplication.debug) {
                            e.printStackTrace();
                        }
                        errorMessage = e.getMessage();
                    }
                    break;
                case MODE_UPLOAD_IMAGE:
                    try {
                        response.result = ResponseParser.parseResult(NetClient.getInstance().uploadBitmap((String) urls[0], (String) urls[1], (Bitmap) urls[2]));
                    } catch (Exception e) {
                        if (TupoApplication.debug) {
                            e.printStackTrace();
                        }
                        errorMessage = e.getMessage();
                    }
                    break;
            }
        }

        // Checked after the request, so without a network this text replaces any earlier
        // errorMessage. It is seen only when result is null.
        if (!NetClient.isNetworkAvailable()) {
            errorMessage = "请检查网络连接";
        }

        return response;
    }

    /**
     * 分发结果，调用回调
     */
    protected void deliverResult(ApiResponse response) {
        // The listener is called before the base onPostExecute runs.
        dispatchResult(response);
        super.onPostExecute(response);
    }

    /**
     * A null response or result goes to onError with errorMessage. Otherwise onResult gets the
     * response even when resultCode is not CODE_OK, so listeners must check the code themselves;
     * code 1000 logs the user out before onResult runs.
     */
    private void dispatchResult(ApiResponse response) {
        if (response == null || response.result == null) {
            listener.onError(requestId, callbackType, errorMessage);
        } else {
            if (response.result.resultCode == 1000) {
                TupoApplication.user.logout();
            }
            listener.onResult(response);
        }
    }

}
