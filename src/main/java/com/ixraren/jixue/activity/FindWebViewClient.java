/*
 * Routes link clicks in the discovery page's WebView. A click on the current ad link is logged as
 * an analytics event and loaded in place, and any other link is opened through the activity with
 * the stored ad fields.
 */
package com.ixraren.jixue.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 发现界面Web View
 * 
 */
class FindWebViewClient extends WebViewClient {
    final TabHostFindActivity activity;

    FindWebViewClient(TabHostFindActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.equals(activity.adHref)) {
            MobclickAgent.onEventValue(activity, "discovery_event", new HashMap<String, String>(), 0);
            view.loadUrl(url);
        } else {
            activity.openWapWithAd(url, "", 0, activity.adTitle, activity.adContent, activity.adLink, activity.adImage);
        }
        // Returning true stops the WebView from loading the URL on its own, so only the explicit
        // loadUrl above navigates.
        return true;
    }
}
