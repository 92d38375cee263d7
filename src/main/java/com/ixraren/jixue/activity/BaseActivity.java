/*
 * Common base for the app's screens: onCreate registers a close-all receiver and a network
 * receiver, locks portrait and creates the pending-task list, and releaseAndFinish undoes all of
 * it. setContent or setContentWithMenu wraps each screen's own layout in a shared frame with a
 * loading overlay and a retry view. As a RequestCallback it shows the overlay when a request
 * starts and hides it on result or error, toasting the server's data or message. Activity starts
 * and finishes use slide transitions.
 */
package com.ixraren.jixue.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixraren.jixue.R;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestCallback;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.util.ToastUtils;
import com.ixraren.jixue.widget.slidemenu.SlideMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, RequestCallback {

	/**
	 * Set in onDestroy before releaseAndFinish runs; volatile so other threads read the latest
	 * value.
	 */
	protected volatile boolean destroyed;
	/**
	 * True between showLoading and hideLoading.
	 */
	protected volatile boolean loading;
	protected View baseView;
	protected ImageView loadingView;
	protected FrameLayout contentLayout;
	protected View retryView;
	/**
	 * Read from the launching intent's "source" extra in onCreate; 0 when the extra is absent.
	 */
	protected int source = 0;
	private BroadcastReceiver closeReceiver = new ExitReceiver(this);;
	private IntentFilter closeFilter;
	private BroadcastReceiver netReceiver = new NetworkStateReceiver(this);
	private IntentFilter netFilter;
	
	protected View loadingLayout;
	private AnimationDrawable loadingAnimation;
	/**
	 * Every task in this list is cancelled and the list is cleared by releaseAndFinish.
	 */
	public ArrayList<RequestTask> pendingTasks;

	/**
	 * Hook for subclasses; does nothing here.
	 */
	public void onNetworkChanged(boolean isAvailable) {
	}

	/**
	 * Sends the current connectivity as the custom "net.state.changed" action, which netReceiver
	 * listens for alongside the system connectivity action; isNetAvailable is false when there is
	 * no active network.
	 */
	public void sendNetworkStateBroadcast() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		Intent netIntent = new Intent("net.state.changed");
		boolean isAvailable = info != null && info.isAvailable();
		netIntent.putExtra("isNetAvailable", isAvailable);
		sendBroadcast(netIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册关闭监听
		closeFilter = new IntentFilter();
		closeFilter.addAction("close.all.activity");
		registerReceiver(closeReceiver, closeFilter);
		netFilter = new IntentFilter();
		netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		netFilter.addAction("net.state.changed");
		registerReceiver(netReceiver, netFilter);
		source = getIntent().getIntExtra("source", 0);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Created only here, so releaseAndFinish relies on onCreate having run.
		pendingTasks = new ArrayList<RequestTask>();
	}

	/**
	 * Assumes retryView sits in a RelativeLayout; the cast fails otherwise.
	 */
	protected void resetRetryMargin() {
		RelativeLayout.LayoutParams retryParams = (RelativeLayout.LayoutParams) retryView.getLayoutParams();
		retryParams.topMargin = 0;
		retryView.setLayoutParams(retryParams);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onRequestStart() {
		showLoading();
	}

	/**
	 * With CODE_OK, result.data is toasted only if it is non-null; any other code toasts
	 * result.message.
	 */
	@Override
	public void onResult(ApiResponse response) {
		hideLoading();
		if (response.result.resultCode == Result.CODE_OK) {
			if (response.result.data != null) {
				ToastUtils.showToastText(response.result.data);
			}
		} else {
			ToastUtils.showToastText(response.result.message);
		}

	}

	/**
	 * Errors only hide the overlay; nothing is shown to the user here.
	 */
	@Override
	public void onError(int requestId, int type, String message) {
		hideLoading();
	}

	/**
	 * Must run before showLoading or hideLoading, because loadingAnimation is assigned only in
	 * initBaseView.
	 */
	protected void setContent(Activity activity, int contentId) {
		initBaseView(activity, contentId);
		activity.setContentView(baseView);
	}

	/**
	 * Same frame as setContent, but added to the given slide menu, which then becomes the content
	 * view.
	 */
	protected void setContentWithMenu(Activity activity, SlideMenu menu, int contentId) {
		initBaseView(activity, contentId);
		menu.addView(baseView, new SlideMenu.MenuLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0));
		activity.setContentView(menu);
	}

	/**
	 * Inflates the shared frame, keeps its loading, content and retry views, and inflates
	 * contentId into the content FrameLayout. The loading view's drawable must be an
	 * AnimationDrawable for the cast to hold.
	 */
	private void initBaseView(Activity activity, int contentId) {
		baseView = activity.getLayoutInflater().inflate(R.layout.activity_base, null);
		loadingLayout = baseView.findViewById(R.id.loading_layout);
		loadingView = (ImageView) baseView.findViewById(R.id.loading_view);
		contentLayout = (FrameLayout) baseView.findViewById(R.id.content);
		retryView = baseView.findViewById(R.id.retry);
		retryView.setOnClickListener(this);
		loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
		loadingLayout.setOnTouchListener(new TouchConsumeListener(this));
		// The screen starts with the overlay and the retry view hidden.
		hideLoading();
		contentLayout.addView(LayoutInflater.from(this).inflate(contentId, null));
	}
	
	/**
	 * destroyed is set before releaseAndFinish so any check of it during cleanup already sees the
	 * screen as gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		releaseAndFinish();
	}

	/**
	 * The null checks guard the views, but loadingAnimation is used without one.
	 */
	protected void showLoading() {
		loading = true;
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
		if (retryView != null) {
			retryView.setVisibility(View.INVISIBLE);
		}
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		loadingAnimation.start();
	}

	/**
	 * Hides the retry view too, so a retry shown earlier disappears once loading ends.
	 */
	protected void hideLoading() {
		loading = false;
		if (retryView != null) {
			retryView.setVisibility(View.INVISIBLE);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.INVISIBLE);
		}
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.INVISIBLE);
		}
		loadingAnimation.stop();
	}

	/**
	 * The only place in this class where retryView becomes visible.
	 */
	protected void showRetry() {
		retryView.setVisibility(View.VISIBLE);
	}

	protected void onReady() {
	}

	/**
	 * Can run twice: once when called directly, then again from onDestroy. The try blocks absorb
	 * the exception unregisterReceiver throws for a receiver no longer registered, and the cleared
	 * list leaves the second cancel loop empty.
	 */
	public void releaseAndFinish() {
		// 关闭广播可能已自行注销，两个接收器分别注销
		try {
			unregisterReceiver(closeReceiver);
		} catch (Exception e) {
			if (TupoApplication.debug) {
				e.printStackTrace();
			}
		}
		try {
			unregisterReceiver(netReceiver);
		} catch (Exception e) {
			if (TupoApplication.debug) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < pendingTasks.size(); i++) {
			RequestTask task = pendingTasks.get(i);
			// Null entries are skipped; cancel(true) allows a running task to be interrupted.
			if (task != null) {
				task.cancel(true);
			}
		}
		pendingTasks.clear();
		finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	/**
	 * Each start from any subclass slides the new screen in from the right.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}

	/**
	 * Back uses the same exit slide as releaseAndFinish.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
}
