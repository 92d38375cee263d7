/*
 * Prompt page for a user who is not logged in, with login and register buttons handled by onClick.
 * setFlag chooses the message from the mode and the application-wide student flag. Login always
 * opens LoginActivity. Register opens RegisterActivity for students and otherwise a teacher
 * registration screen looked up by class name at run time.
 */
package com.ixraren.jixue.widget.self;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.activity.LoginActivity;
import com.ixraren.jixue.activity.RegisterActivity;
import com.ixraren.jixue.activity.TupoApplication;

/**
 * 未登录页面
 */
public class WidgetLogoutPage extends FrameLayout implements View.OnClickListener {

	public static final int MODE_TEACHER = 0;
	public static final int MODE_FRIEND = 1;

	private int flag;
	private Context context;
	private TextView textView;

	public WidgetLogoutPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initialize views
		this.context = context;
		inflate(context, AppResources.layout.widget_logout_page, this);
		textView = (TextView) findViewById(AppResources.ViewIds.text);
		findViewById(AppResources.ViewIds.login).setOnClickListener(this);
		findViewById(AppResources.ViewIds.register).setOnClickListener(this);
	}

	public void setFlag(int flag) {
		this.flag = flag;
		// Any other value leaves the text as it was.
		switch (flag) {
		case MODE_TEACHER:
			if (TupoApplication.isStudent)
				textView.setText("想跟名校学霸随时1对1交流吗，赶快注册登录吧");
			else {
				textView.setText("想成为介于牛A和牛C之间的老师吗，赶快注册登陆吧");
			}
			break;
		case MODE_FRIEND:
			textView.setText("想跟名校学霸成为朋友吗，赶快注册登录吧");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == AppResources.ViewIds.login) {
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("inside_login", true);
			context.startActivity(intent);
		} else if (id == AppResources.ViewIds.register) {
			// Students register through RegisterActivity with the same inside_login extra as
			// login; everyone else goes to the guide screen without it.
			if (TupoApplication.isStudent) {
				Intent intent = new Intent(context, RegisterActivity.class);
				intent.putExtra("inside_login", true);
				context.startActivity(intent);
			} else {
				try {
					// If the class cannot be loaded, the click does nothing apart from a stack
					// trace in debug mode.
					Intent intent = new Intent(context, Class.forName("com.ixraren.jixue.teacher.activity.RegisterGuideActivity"));
					context.startActivity(intent);
				} catch (ClassNotFoundException e) {
					if (TupoApplication.debug)
						e.printStackTrace();
				}
			}
		}
	}

}
