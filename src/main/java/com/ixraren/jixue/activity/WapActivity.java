/*
 * Shows the page named by the href extra in a WebView and, when wap_type is 0, adds a share button
 * backed by the Umeng social service. onCreate reads the extras, sets up sharing before the page
 * loads, matches cookies to the login state and then loads href. The share button either shares
 * the article's title, content, link and image, or, for ad_id 2, posts to the invite API. onResult
 * turns that reply into invitation share content and a dialog whose grid passes taps to
 * ShareItemClickListener.
 */
package com.ixraren.jixue.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.adapter.ShareGridAdapter;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.util.CommonUtil;
import com.ixraren.jixue.util.CookieUtil;
import com.umeng.analytics.MobclickAgent;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WapActivity extends BaseActivity {

	private WebView webView;
	private WebViewClient webViewClient = new WapWebViewClient(this);
	
	private static final String ARTICLE_URL = "http://www.studyapp.example/m/xueba?pk=detail&article_id=";
	private static final String USER_URL = "http://www.studyapp.example/m/user/";
	private static final String INVITATION_URL = "http://www.studyapp.example/activity/invitation?invitation_code=";
	
	private String adId;
	private static final int TYPE_SHARE = 0;
	/**
	 * Read from the wap_type extra with 1 as the default; only TYPE_SHARE (0) changes the layout
	 * in onCreate.
	 */
	int wapType;
	private String title, content, link, imageUrl;
	
	private TextView invitationCodeView;
	private GridView shareGrid;
	private AlertDialog dialog;
	private Object invitationCode;
	UMSocialService shareService;
	ArrayList<SHARE_MEDIA> sharePlatforms = new ArrayList<SHARE_MEDIA>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, AppResources.layout.activity_wap);
		Intent arIntent = getIntent();
		String href = arIntent.getExtras().getString("href");
		String name = arIntent.getExtras().getString("name");
		wapType = arIntent.getExtras().getInt("wap_type", 1);
		
		Intent shareIntent = getIntent();
		Bundle siBundle = shareIntent.getExtras();
		
		title = siBundle.getString("title");
		content = siBundle.getString("content");
		link = siBundle.getString("link");
		imageUrl = siBundle.getString("img");
		adId = siBundle.getString("ad_id");
		
		findViewById(AppResources.ViewIds.home).setOnClickListener(this);
		TextView titleView = (TextView)findViewById(AppResources.ViewIds.home_left);
		titleView.setText(name);
		
		findViewById(AppResources.ViewIds.home_left).setVisibility(View.VISIBLE);
		
		switch (wapType) {
		case TYPE_SHARE:
			ImageView ivShare = (ImageView)findViewById(AppResources.ViewIds.bt_right);
			ivShare.setVisibility(View.VISIBLE);
			ivShare.setImageResource(AppResources.DrawableRes.title_share);
			ivShare.setOnClickListener(this);
			// 初始化分享平台
			initShareSdk();
			// initShareSdk has to run first because it assigns shareService, which
			// setupShareContents uses on its first call.
			setupShareContents();
			initSharePlatforms();
			break;
		}
		
		webView = (WebView)findViewById(AppResources.ViewIds.webview);
		// Cookies are set or cleared before loadUrl so that the first request for href already
		// carries the current login state.
		if (TupoApplication.user.isLoggedIn()) {
			CookieUtil.setCookies(this, href);
		} else {
			CookieUtil.clearCookies(this, webView);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(webViewClient);
		webView.loadUrl(href);
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == AppResources.ViewIds.home) {
			releaseAndFinish();
		} else if (id == AppResources.ViewIds.bt_right) {
			// Every tap on the share button is counted as a banner_share event with no attributes
			// and value 0 before either branch runs.
			MobclickAgent.onEventValue(this, "banner_share", new HashMap<String, String>(), 0);
			// adId must hold a decimal integer. The value 2 starts the invitation flow, which
			// needs a logged-in user and answers in onResult; any other value shares the article
			// directly.
			if (Integer.valueOf(adId).intValue() == 2) {
				if (CommonUtil.checkLogin(this)) {
					new RequestTask(0, "http://www.studyapp.example/api/v1.1/invite", RequestTask.MODE_POST, this).execute();
				}
			}else {
				shareArticle();
			}
		}
	}

	private void shareArticle() {
		String shareText = title + "\n" + content + link;
		shareService.a(shareText);
		shareService.a((UMediaObject) new UMImage(this, imageUrl));
		shareService.a(this, false);
	}

		
	void openTeacherDetail(int userId) throws ClassNotFoundException {
		Intent intent = new Intent(this, TeacherDetailActivity.class);
		intent.putExtra("user_id", userId);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's history. Only when there is no earlier page does the key
		// reach the default handling, which closes the activity.
		if((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {  
                webView.goBack();   //goBack()表示返回WebView的上一页面  
                return true;  
            }
		else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Fills WeiXinShareContent, CircleShareContent and QQShareContent through the same d, a, b and
	 * a calls with content, title, link and an UMImage of imageUrl, and registers each one on
	 * shareService.
	 */
	@SuppressWarnings("deprecation")
	private void setupShareContents() {

		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.d(content);
		weixinContent.a(title);
		weixinContent.b(link);
		weixinContent.a(new UMImage(this, imageUrl));
		shareService.a(weixinContent);

		CircleShareContent circleContent = new CircleShareContent();
		circleContent.d(content);
		circleContent.a(title);
		circleContent.b(link);
		circleContent.a(new UMImage(this, imageUrl));
		shareService.a(circleContent);

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.d(content);
		qqShareContent.a(title);
		qqShareContent.b(link);
		qqShareContent.a(new UMImage(this, imageUrl));
		shareService.a(qqShareContent);
	}
	
	@Override
	public void onResult(ApiResponse response) {
		super.onResult(response);
		// The invite call is the only request this activity issues, so the response id is not
		// checked. A body without detail.invitation_code throws JSONException, which is swallowed
		// and printed only in debug, so no dialog appears.
		if (response.result.resultCode == Result.CODE_OK) { 
			try {
				// The code goes into the field first because both shareInvitation and
				// showInviteDialog read it from there.
				invitationCode = parseInvitationCode(response.result.resultString);
				shareInvitation();
				showInviteDialog(false);
			} catch (JSONException e) {
				if (TupoApplication.debug)
					e.printStackTrace();
			}
		} 
	
	}

	private String parseInvitationCode(String responseBody) throws JSONException {
		JSONObject object = new JSONObject(responseBody);
		JSONObject detail = object.getJSONObject("detail");
		return detail.getString("invitation_code");
	}

	/**
	 * A dialog that is still showing is dismissed first, so repeated invite replies do not stack
	 * dialogs. The layout is set on the window after show(), because AlertDialog installs its own
	 * content when it is first shown and would replace a layout set earlier.
	 */
	@SuppressWarnings("deprecation")
	private void showInviteDialog(boolean share) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		// 设置窗口的内容页面
		window.setContentView(AppResources.layout.dialog_share_invitecode);

		invitationCodeView = (TextView) window
				.findViewById(AppResources.ViewIds.tv_invitecode);
		shareGrid = (GridView) window.findViewById(AppResources.ViewIds.grid_share);
		
		invitationCodeView.setText("分享邀请码" + invitationCode + "邀请好友注册，成功后你和ta的账户都会增加5元哦~");
		shareGrid.setAdapter(new ShareGridAdapter(this));
		shareGrid.setOnItemClickListener(new ShareItemClickListener(this, share));
	}

	SocializeListeners.SnsPostListener snsPostListener = new ShareResultListener(this);
	
	private void initShareSdk() {
		
		// This instance, looked up by "com.umeng.share" with RequestType.SOCIAL, is the one every
		// later share call and onActivityResult use.
		shareService = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		
		shareService.b().o();
		
		// Two handlers are built from the same WeChat app id and secret resources. They differ
		// only in the d(true) call made on the second one before its i().
		@SuppressWarnings("deprecation")
		com.umeng.socialize.weixin.a.a_2 wxHandler = new com.umeng.socialize.weixin.a.a_2(this, getResources().getString(
				AppResources.StringIds.APP_ID_WECHAT), getResources().getString(
				AppResources.StringIds.APP_SECRET_WECHAT));
		wxHandler.i();
		com.umeng.socialize.weixin.a.a_2 wxCircleHandler = new com.umeng.socialize.weixin.a.a_2(this,
				getResources()
						.getString(AppResources.StringIds.APP_ID_WECHAT), getResources()
						.getString(AppResources.StringIds.APP_SECRET_WECHAT));
		wxCircleHandler.d(true);
		wxCircleHandler.i();

		com.umeng.socialize.sso.o qqSsoHandler = new com.umeng.socialize.sso.o(this, getResources()
				.getString(AppResources.StringIds.APP_ID_QQ), getResources()
				.getString(AppResources.StringIds.APP_KEY_QQ));
		qqSsoHandler.i();

		com.umeng.socialize.sso.b_2 qZoneHandler = new com.umeng.socialize.sso.b_2(this, getResources()
				.getString(AppResources.StringIds.APP_ID_QQ), getResources()
				.getString(AppResources.StringIds.APP_KEY_QQ));
		qZoneHandler.i();

		// The same k and m registrations are made again at the end of shareInvitation.
		shareService.b().a(new com.umeng.socialize.sso.k());
		shareService.b().a(new com.umeng.socialize.sso.m());
	}
	
	/**
	 * Builds invitation content from invitationCode and the user's photo with the same calls as
	 * setupShareContents, but with the roles swapped: the invitation sentence goes to d and the
	 * fixed tagline to a.
	 */
	private void shareInvitation() {
		String title = "我在示例书院学习，快用邀请码" + invitationCode + "注册，和我一起提升成绩吧！";
		String content = "【我不是个自私的人哦！】";
		String pushUrl = "http://www.studyapp.example/activity/invitation?invitation_code=" + invitationCode;
		String avatar = TupoApplication.user.studentInfo.photo;
		shareService.a(title);
		shareService.a((UMediaObject) new UMImage(this, avatar));
		
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.d(title);
		weixinContent.a(content);
		weixinContent.b(pushUrl);
		weixinContent.a(new UMImage(this, avatar));
		shareService.a(weixinContent);
		
		CircleShareContent circleContent = new CircleShareContent();
		circleContent.d(title);
		circleContent.a(content);
		circleContent.b(pushUrl);
		circleContent.a(new UMImage(this, avatar));
		shareService.a(circleContent);

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.d(title);
		qqShareContent.a(content);
		qqShareContent.b(pushUrl);
		qqShareContent.a(new UMImage(this, avatar));
		shareService.a(qqShareContent);

		shareService.b().a(new com.umeng.socialize.sso.k());
		shareService.b().a(new com.umeng.socialize.sso.m());
	}
	
	private void initSharePlatforms() {
		sharePlatforms.add(SHARE_MEDIA.WEIXIN);
		sharePlatforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
		sharePlatforms.add(SHARE_MEDIA.SINA);
		sharePlatforms.add(SHARE_MEDIA.QQ);
		sharePlatforms.add(SHARE_MEDIA.QZONE);
		sharePlatforms.add(SHARE_MEDIA.TENCENT);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a showing dialog from outliving the destroyed activity, which
		// Android would report as a leaked window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are first offered to the object that shareService.b().a returns for this request
		// code, when there is one, and are then passed on to super.
		com.umeng.socialize.sso.x ssoHandler = shareService.b().a(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.a(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
