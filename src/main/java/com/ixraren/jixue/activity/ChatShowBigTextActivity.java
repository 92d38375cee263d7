/*
 * Shows the HTML passed in the "text" extra in a WebView. The text size is set to LARGER, pinch
 * zoom is allowed without on-screen zoom controls, and JavaScript is off. Touches on the page go
 * to a BigTextTouchListener that is given this activity, so the package-private touch fields below
 * are reachable from it.
 */
package com.ixraren.jixue.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.activity.BaseActivity;

public class ChatShowBigTextActivity extends BaseActivity {
	
	private WebView webView;
	private WebSettings settings;

	// touch state read by the touch listener
	long touchStartTime;
	float touchStartX;
	float touchStartY;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, AppResources.layout.activity_chat_show_text);
		
		webView = (WebView)findViewById(AppResources.ViewIds.webview);
		
		settings = webView.getSettings();
    	settings.setSupportZoom(true);
    	settings.setBuiltInZoomControls(false);
        settings.setTextSize(WebSettings.TextSize.LARGER);
        settings.setJavaScriptEnabled(false);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocus();
        // The base URL and the history URL are both null, and the content is read as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("text"), "text/html", "utf-8", null);
        webView.setOnTouchListener(new BigTextTouchListener(this));
	}

	/**
	 * No view in this class registers the activity as a click listener, so this handler stays
	 * empty.
	 */
	@Override
	public void onClick(View v) {
	}
}
