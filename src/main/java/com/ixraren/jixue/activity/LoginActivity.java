/*
 * Sign-in screen: the name and password are posted through RequestTask with this activity as the
 * callback, and onResult turns the reply's request id into a global TupoApplication.loginState
 * before closing. Students also get QQ and WeChat login buttons, which are hidden for teachers.
 * Each successful login appends the name to a comma-joined string in PrefsStore, and that string
 * seeds the autocomplete list the next time. The inside_login extra decides whether leaving, by
 * the home button or by back, first opens StartActivity.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ixraren.jixue.R;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.media.PrefsStore;
import com.ixraren.jixue.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity{
	
	/**
	 * Request ids: onResult maps CODE_LOGIN, CODE_NEXT_STEP and CODE_OTHER to STATE_LOGGED_IN,
	 * STATE_PENDING and STATE_FAILED, and submitLogin sends CODE_LOGIN.
	 */
	private static final int CODE_LOGIN = 0;
	private static final int CODE_NEXT_STEP = 1;
	private static final int CODE_OTHER = 2;
	public static final int STATE_LOGGED_IN = 3;
	public static final int STATE_PENDING = 4;
	public static final int STATE_FAILED = 5;

	private Tencent tencent;
	/**
	 * Created only for students in onCreate; for teachers the QQ button is hidden, so loginWithQQ
	 * is not reached through it.
	 */
	public static QQAuth qqAuth;
	
	private LinearLayout otherLoginTips;
	
	private LinearLayout qqLoginButton;
	
	private LinearLayout wechatLoginButton;
	
	private AutoCompleteTextView userNameInput;
	
	private EditText passwordInput;
	
	private ArrayAdapter<String> userNameAdapter;
	
	/**
	 * Comma-joined list of names that have logged in successfully, e.g. "amy,bob"; userNameBuilder
	 * holds the same text so that saveUserName can append to it.
	 */
	private String savedUserNames;

	
	private StringBuilder userNameBuilder;
	
	/**
	 * 1 for students and 2 otherwise; sent as utype with each password login.
	 */
	int userType;
	
	/**
	 * True when the screen is opened from inside the app; leaving then does not start
	 * StartActivity, and the flag is forwarded to RegisterActivity.
	 */
	private boolean insideLogin = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 insideLogin = getIntent().getBooleanExtra("inside_login", false);
		 userType = TupoApplication.isStudent ? 1 : 2;
		 setContent(this, R.layout.activity_login);
		 findViewById(R.id.home).setOnClickListener(this);
		 findViewById(R.id.home_left).setVisibility(View.GONE);
		 TextView nameRight = (TextView)findViewById(R.id.name_right);
		 nameRight.setOnClickListener(this);
		 nameRight.setVisibility(View.VISIBLE);
		 nameRight.setText(R.string.register);
		 this.findViewById(R.id.bt_login).setOnClickListener(this);
		 otherLoginTips = (LinearLayout) findViewById(R.id.other_login_tips);
		 qqLoginButton = (LinearLayout) findViewById(R.id.bt_login_qq);
		 qqLoginButton.setOnClickListener(this);
		 wechatLoginButton = (LinearLayout) findViewById(R.id.bt_login_wechat);
		 wechatLoginButton.setOnClickListener(this);
		 
		 userNameInput = (AutoCompleteTextView)findViewById(R.id.edit_user_name);
		 passwordInput = (EditText) findViewById(R.id.edit_user_pwd);
		 userNameInput.setOnClickListener(this);
		 passwordInput.setOnClickListener(this);
		 
		
		 //读取保存用户名信息
		 savedUserNames = PrefsStore.getInstance().getString2("user_name_str", "");
		 
		 userNameBuilder = new StringBuilder(savedUserNames);
		 
		 // An empty stored string splits into one empty entry, so the adapter then holds a single
		 // blank suggestion.
		 userNameAdapter = new ArrayAdapter<String>(this, R.layout.user_name_autocomplete, savedUserNames.split(","));
		 
		 userNameInput.setAdapter(userNameAdapter);
		 
		 
		 findViewById(R.id.forget_password).setOnClickListener(this);
		 
		 if (TupoApplication.isStudent) {
			 qqAuth = QQAuth.createInstance(getResources().getString(R.string.APP_ID_QQ), getApplicationContext());
			 
			 tencent = Tencent.createInstance(getResources()
					 .getString(R.string.APP_ID_QQ), this);
		 } else {
			 otherLoginTips.setVisibility(View.GONE);
			 qqLoginButton.setVisibility(View.GONE);
			 wechatLoginButton.setVisibility(View.GONE);
		 }
		 
		 socialService = UMServiceFactory.getUMSocialService("com.umeng.login");
		 
		 // 添加微信平台
      com.umeng.socialize.weixin.a.a_2 wxHandler = new com.umeng.socialize.weixin.a.a_2(
      		this, getResources().getString(R.string.APP_ID_WECHAT), getResources().getString(R.string.APP_SECRET_WECHAT));
      
      wxHandler.i();
      
      // Umeng analytics event with no attributes and a value of 0; the same pattern records QQ
      // taps and successful logins.
      MobclickAgent.onEventValue(this, "loginin", new HashMap(), 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.home) {
			if (!insideLogin)
				startActivity(new Intent(this, StartActivity.class));
			releaseAndFinish();
		} else if (id == R.id.name_right) {
			if (TupoApplication.isStudent) {
				Intent intent = new Intent(this, RegisterActivity.class);
				intent.putExtra("inside_login", insideLogin);
				startActivity(intent);
				releaseAndFinish();
			} else { // 动态加载教师注册页面
				// The teacher registration activity is looked up by name at run time; if it cannot
				// be found, nothing opens, a stack trace is printed only when
				// TupoApplication.debug is set, and this screen stays open.
				try {
					startActivity(new Intent(this, Class.forName("com.ixraren.jixue.teacher.activity.RegisterGuideActivity")));
				} catch (ClassNotFoundException e) {
					if (TupoApplication.debug) {
						e.printStackTrace();
					}
				}
			}
		} else if (id == R.id.bt_login) {
			submitLogin();
		} else if (id == R.id.bt_login_wechat) {
			loginWithWechat();
		} else if (id == R.id.bt_login_qq) {
			loginWithQQ();
			MobclickAgent.onEventValue(this, "login_qq", new HashMap(), 0);
		} else if (id == R.id.forget_password) {
			startActivity(new Intent(this, FindPasswordActivity.class));
		}
	}
	
	@Override
	public void onBackPressed() {
		if (!insideLogin)
			startActivity(new Intent(this, StartActivity.class));
		releaseAndFinish();
	}

	@Override
	public void onRequestStart() {
		super.onRequestStart();
	}

	@Override
	public void onResult(ApiResponse response) {
		super.onResult(response);
		// Replies with any other result code get only the base class's handling and leave this
		// screen open.
		if (response.result.resultCode == Result.CODE_OK) {
			switch (response.id) {
			case CODE_LOGIN:
				TupoApplication.loginState = STATE_LOGGED_IN;
				// saveUserName reads the name field again at this point rather than reusing the
				// value that was sent.
				saveUserName();
				MobclickAgent.onEventValue(this, "login_succeed", new HashMap(), 0);
				releaseAndFinish();
				break;
			case CODE_NEXT_STEP:
				TupoApplication.loginState = STATE_PENDING;
				releaseAndFinish();
				break;
			case CODE_OTHER:
				TupoApplication.loginState = STATE_FAILED;
				releaseAndFinish();
				break;
			}

		}
	}
	
	/**
	 * Appends the trimmed name to the stored list unless an equal entry already exists: with "amy"
	 * stored, "bob" gives "amy,bob", and with nothing stored it gives "bob" with no leading comma.
	 * The new string is written back to PrefsStore at once.
	 */
	private void saveUserName() {
		String userName = userNameInput.getText().toString().trim();
		if (isNewUserName(userName)) {
			if (savedUserNames.equals("")) {
				userNameBuilder.append(userName);
			} else {
				
				userNameBuilder.append("," + userName);
			}
			
			savedUserNames = userNameBuilder.toString();
			PrefsStore.getInstance().putString("user_name_str", savedUserNames);
			userNameAdapter.notifyDataSetChanged();
		}
		
	}
	
	
	/**
	 * Compares whole entries: with "amy,bob" stored, "am" counts as new while "bob" does not.
	 */
	private boolean isNewUserName(String userName) {
		// 按逗号分隔后逐个比较，避免子串误判
		return !Arrays.asList(savedUserNames.split(",")).contains(userName);
	}

	/**
	 * Type 0 shows a network-check toast. Any other type shows a server-connection toast.
	 */
	@Override
	public void onError(int requestId, int type, String message) {
		super.onError(requestId, type, message);
		switch (type) {
		case 0:
			ToastUtils.showToastText("请检查网络链接");
			break;
		default:
			ToastUtils.showToastText("链接服务器失败");
			break;
		}
	}
	
	private void submitLogin() {
		String userName = userNameInput.getText().toString().trim();
		// Only the name is checked here; an empty password is still sent, and the server decides.
		if (TextUtils.isEmpty(userName)) {
			ToastUtils.showToast(R.string.toast_name_null);
			return;
		}
		String password = passwordInput.getText().toString().trim();
		 
		// Arguments are key/value pairs in order; CODE_LOGIN routes the reply to the matching case
		// in onResult.
		new RequestTask(CODE_LOGIN, "https://www.service.example/api/v1.1/login",
				RequestTask.MODE_LOGIN, this).execute("identity", userName,
				"password", password, "utype", "" + userType);

	}
	
	UMSocialService socialService;
	
	private void loginWithQQ() {
		// A tap while a QQ session is still valid logs out instead of logging in, so a second tap
		// is needed to start a new login.
		if (!qqAuth.isSessionValid()) {
			qqAuth.login(this, "all", new QQLoginListener());
			tencent.login(this, "all", new QQLoginListener());
		} else {
			qqAuth.logout(this);
		}
	}
	
	private void loginWithWechat() {
		socialService.a(this, SHARE_MEDIA.WEIXIN, new WeixinAuthListener(this));
	}
	
	
	/**
	 * 当自定义的监听器实现IUiListener接口后，必须要实现接口的三个方法：
	 * onComplete onCancel onError
	 * 分别表示第三方登录成功，取消 ，错误。
	 */
	class QQLoginListener implements IUiListener {

		final LoginActivity loginActivity = LoginActivity.this;

		public void onComplete(Object response) {
			hideLoading();
			// The QQ response is read as a JSONObject, and openid becomes an empty string if it is
			// absent; openId is handed to QqUserInfoListener, which receives the reply to the
			// profile request.
			final String openId = ((JSONObject) response).optString("openid");
			UserInfo userInfo = new UserInfo(getApplicationContext(), qqAuth.getQQToken());
			userInfo.getUserInfo(new QqUserInfoListener(this, openId));
		}

		public void onError(UiError e) {
			ToastUtils.showToastText(e.errorDetail);
		}

		public void onCancel() {
		}
	}

	

}
