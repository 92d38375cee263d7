/*
 * Decides how links behave in the activity page by wapType. Type 1 loads every link in place, type
 * 2 allows only article and user-profile links, and other types load nothing.
 */
package com.ixraren.jixue.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 活动界面专用
 * 
 */
class WapWebViewClient extends WebViewClient {
    final WapActivity activity;

    WapWebViewClient(WapActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (activity.wapType) {
        case 1:
            view.loadUrl(url);
            break;
        case 2:
            // Article links load in place. User-profile links open the native teacher screen, and
            // any other link is dropped.
            if (url.startsWith("http://www.tutor.example/m/xueba?pk=detail&article_id=")) {
                view.loadUrl(url);
            } else if (url.startsWith("http://www.tutor.example/m/user/")) {
                try {
                    // The id is the text after the last slash, so ".../m/user/42" gives 42. A
                    // non-numeric tail, such as an empty one after a trailing slash, throws
                    // NumberFormatException and is caught.
                    int teacherId = Integer.valueOf(url.substring(url.lastIndexOf("/") + 1));
                    activity.openTeacherDetail(teacherId);
                } catch (NumberFormatException e) {
                    if (TupoApplication.debug) {
                        e.printStackTrace();
                    }
                } catch (ClassNotFoundException e) {
                    if (TupoApplication.debug) {
                        e.printStackTrace();
                    }
                }
            }
            break;
        }

        return true;
    }
}
