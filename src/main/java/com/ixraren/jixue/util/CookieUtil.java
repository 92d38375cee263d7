/*
 * Copies a cookie string saved in PrefsStore under "CookieWap" into the shared WebView
 * CookieManager for a URL, and separately clears session cookies plus a WebView's cache and
 * history.
 */
package com.ixraren.jixue.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.ixraren.jixue.media.PrefsStore;

public class CookieUtil {

    /**
     * An empty or missing stored value leaves cookie settings untouched; createInstance comes
     * first because CookieSyncManager.getInstance needs it.
     */
    public static void setCookies(Context ctx, String url) {
        CookieSyncManager.createInstance(ctx);
        CookieManager manager = CookieManager.getInstance();
        String cookie = PrefsStore.getInstance().getString2("CookieWap", "");
        if (!TextUtils.isEmpty(cookie)) {
            manager.setAcceptCookie(true);
            manager.setCookie(url, cookie);
            CookieSyncManager.getInstance().sync();
        }
    }
    
    /**
     * Only session cookies go; cookies with an expiry stay, and clearCache(true) also removes disk
     * files.
     */
    public static void clearCookies(Context ctx, WebView webView ) {
        CookieSyncManager.createInstance(ctx);  
        CookieSyncManager.getInstance().startSync();  
        CookieManager.getInstance().removeSessionCookie();
        webView.clearCache(true); 
        webView.clearHistory();
    }
}
