/*
 * Runs the "mine" tab: it shows the signed-in student's name, id and photo above rows for
 * questions, membership, timeline, invitations and settings, or a logout page when no one is
 * signed in. The login state is checked in onCreate, again on every onResume, and through the
 * receiver on "state.changed" broadcasts. refreshLoginState switches the visible view and posts
 * code 1 or 2 to the handler. Inviting takes two steps: a click on the invite row posts request 0,
 * then onResult parses the code into inviteCode, loads the share contents and opens the share
 * dialog. The share service is built in onCreate, before shareInvite or onActivityResult can use
 * shareController.
 */
package com.ixraren.jixue.student.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.activity.LoginActivity;
import com.ixraren.jixue.activity.SystemSettingActivity;
import com.ixraren.jixue.activity.TabHostIssueActivity;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.adapter.ShareGridAdapter;
import com.ixraren.jixue.image.ImageLoaderHelper;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.util.CommonUtil;
import com.ixraren.jixue.util.ToastUtils;
import com.ixraren.jixue.widget.self.CommonListWidget;
import com.ixraren.jixue.widget.self.TupoScrollView;
import com.ixraren.jixue.widget.self.WidgetLogoutPage;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the click listener for every row and as the RequestTask callback, so clicks
 * arrive in onClick and server replies arrive in onResult.
 */
public class TabHostMoreActivity extends BaseActivity {

    /**
     * Holds this same activity, assigned in onCreate, and is used to build intents and the share
     * grid adapter.
     */
    private Context context;
    
    private CommonListWidget issueItem;
    private CommonListWidget moneyItem;
    private CommonListWidget lineItem;
    private CommonListWidget settingItem;

    private WidgetLogoutPage logoutPage;

    private TupoScrollView scrollView;

    private AlertDialog dialog;

    //==============================================
    private static final String INVITE_URL_PREFIX = "http://www.studyapp.example/activity/invitation?invitation_code=";
    private static final int MODE_NONE = 0;
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;

    private ImageView photoView;
    private TextView titleView;
    private TextView nameView;
    private TextView idView;

    private CommonListWidget inviteItem;

    private GridView shareGrid;
    private TextView inviteCodeView;

    /**
     * Stays null until the first successful invite request, so shareInvite and showInviteDialog
     * only run after parseInviteCode has filled it.
     */
    private String inviteCode;

    private IntentFilter filter;

    /**
     * Created in initShareSdk during onCreate; onActivityResult and shareInvite both dereference
     * it and rely on that having run.
     */
    UMSocialService shareController;

    ArrayList<SHARE_MEDIA> shareChannels = new ArrayList<SHARE_MEDIA>();

    /**
     * 接收登陆状态变化的广播
     */
    private BroadcastReceiver receiver = new StateChangeReceiver(this);

    /**
     * 1：显示用户信息，2：清空用户信息
     */
    private Handler handler = new MoreTabHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there needs it.
        setContent(this, R.layout.activity_tab_host_more);
        context = this;

        initViews();

        initShareSdk();
        initShareChannels();

        filter = new IntentFilter();
        filter.addAction("state.changed");
        // Paired with unregisterReceiver in onDestroy; a receiver left registered after the
        // activity is destroyed is reported by Android as a leak.
        registerReceiver(receiver, filter);

        // Only sets which view is visible; the profile text is filled by refreshLoginState from
        // onResume, which always follows onCreate.
        if (TupoApplication.user.isLoggedIn()) {
            // 登录时，显示内容
            showContent();
        } else {
            showLogoutView();
        }
    }

    private void initViews() {
        scrollView = (TupoScrollView) findViewById(R.id.more_scrollview);

        titleView = (TextView) findViewById(R.id.home);
        titleView.setText(R.string.tab_mine);

        photoView = (ImageView) findViewById(R.id.mine_photo);

        photoView.setOnClickListener(this);
        findViewById(R.id.more_issue).setOnClickListener(this);
        findViewById(R.id.more_money).setOnClickListener(this);
        findViewById(R.id.more_setting).setOnClickListener(this);

        nameView = (TextView) findViewById(R.id.mine_name);
        idView = (TextView) findViewById(R.id.mine_id);
        
        issueItem = (CommonListWidget)findViewById(R.id.more_issue);
        issueItem.initItem(R.drawable.more_issue_icon, R.string.more_issue, true, 2);
        issueItem.setOnClickListener(this);
        
        moneyItem = (CommonListWidget)findViewById(R.id.more_money);
        moneyItem.initItem(R.drawable.more_money_icon, R.string.more_money, true, 0);
        moneyItem.setOnClickListener(this);
        
        lineItem = (CommonListWidget)findViewById(R.id.more_line);
        lineItem.initItem(R.drawable.more_line, R.string.more_line, true, 3);
        lineItem.setOnClickListener(this);

        settingItem = (CommonListWidget) findViewById(R.id.more_setting);
        settingItem.initItem(R.drawable.more_setting_icon, R.string.more_setting, true);
        settingItem.setOnClickListener(this);

        inviteItem = (CommonListWidget) findViewById(R.id.more_invit);
        inviteItem.initItem(R.drawable.more_invit_icon, R.string.more_invit, true);
        inviteItem.setOnClickListener(this);
        logoutPage = (WidgetLogoutPage) findViewById(R.id.logout_page);
        logoutPage.setFlag(0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks on each return to this tab, so signing in or out on another screen shows up
        // even if no broadcast was received.
        refreshLoginState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The open invite dialog is dismissed here as well, so its window does not outlive the
        // activity.
        unregisterReceiver(receiver);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mine_photo:
            //修改个人信息
            if (CommonUtil.checkLogin(this))
            startActivity(new Intent(this, ModifyStudentInfoActivity.class));
            break;
        case R.id.more_issue:
            if (CommonUtil.checkLogin(this))
                startActivity(new Intent(this, TabHostIssueActivity.class));
            break;
        case R.id.more_money:
            // 跳转开通会员页面
            if (CommonUtil.checkLogin(this)) {
                startActivity(new Intent(this, HuiyuanActivity.class));
            }
            break;
        case R.id.more_line:
            // 去到用户的动态页面
            if (TupoApplication.user.isLoggedIn()) {
                startActivity(new Intent(context, TimelineActivity.class));
            } else {
                // Unlike the other rows, the timeline row checks login itself and, when signed
                // out, opens LoginActivity with the inside_login extra.
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("inside_login", true);
                context.startActivity(intent);
            }

            break;
        // This only sends the request; the dialog appears later, from onResult, when the reply
        // with id 0 arrives.
        case R.id.more_invit:
            // 邀请同学
            if (CommonUtil.checkLogin(this)) {
                // 向服务器请求邀请码
                new RequestTask(0, "http://www.studyapp.example/api/v1.1/invite",
                        RequestTask.MODE_POST, this).execute();
            }
            break;
        // Settings is the one row that opens without any login check.
        case R.id.more_setting:
            startActivity(new Intent(this, SystemSettingActivity.class));
            break;
        default:
            break;
        }
    }

    /**
     * Reads the global user's studentInfo, so it must only run while someone is logged in; for
     * example, userId 123 gives the label "星火号:123".
     */
    final void refreshUserInfo() {
        nameView.setText(TupoApplication.user.studentInfo.name);
        idView.setText("星火号:" + TupoApplication.user.userId);
        ImageLoaderHelper.getInstance().displayImage(TupoApplication.user.studentInfo.photo, photoView);
    }

    /**
     * Resets the profile to empty text and the default icon, the state shown while signed out.
     */
    final void clearUserInfo() {
        nameView.setText("");
        idView.setText("");
        photoView.setImageResource(R.drawable.default_icon);
    }

    private void showContent() {
        logoutPage.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    private void showLogoutView() {
        logoutPage.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    /**
     * sendEmptyMessage only queues the code, so the handler's work runs after this method returns,
     * while the visibility switch takes effect at once.
     */
    public void refreshLoginState() {
        if (TupoApplication.user.isLoggedIn()) {
            handler.sendEmptyMessage(1);
            showContent();
        } else {
            handler.sendEmptyMessage(2);
            showLogoutView();
        }
    }
    
    @Override
    public void onResult(ApiResponse response) {
        super.onResult(response);
        // Only successful replies are handled here; any other result code is left to the base
        // class.
        if (response.result.resultCode == Result.CODE_OK) {
            switch (response.id) {
            // Matches request id 0 from the invite click. The code is parsed before sharing and
            // before the dialog, because both read inviteCode. A JSONException skips both, so
            // nothing appears on screen.
            case 0:
                try {
                    inviteCode = parseInviteCode(response.result.resultString);
                    shareInvite();
                    showInviteDialog(false);
                } catch (JSONException e) {
                    if(TupoApplication.debug)e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Expects a body shaped like {"detail":{"invitation_code":...}}; if either key is missing,
     * getJSONObject or getString throws, and onResult catches the exception.
     */
    private String parseInviteCode(String content) throws JSONException {
        JSONObject obj = new JSONObject(content);
        obj = obj.getJSONObject("detail");
        return obj.getString("invitation_code");
    }
    
    /**
     * 显示邀请码dialog
     */
    private void showInviteDialog(boolean unbind) {
        // Dismisses the previous dialog first, so repeated invite taps do not stack dialogs, and
        // the field always holds the newest one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(this).create();
        // The custom layout is set on the window after show(), because AlertDialog installs its
        // own content when it is shown and would replace a layout set earlier.
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(R.layout.dialog_share_invitecode);
        inviteCodeView = (TextView) dialogWindow.findViewById(R.id.tv_invitecode);
        shareGrid = (GridView) dialogWindow.findViewById(R.id.grid_share);
        // With inviteCode "AB12", the text reads "分享邀请码AB12邀请好友注册…", with the code placed between
        // the two fixed phrases.
        inviteCodeView.setText("分享邀请码" + inviteCode + "邀请好友注册，成功后你和ta的账户都会增加5元哦~");
        shareGrid.setAdapter(new ShareGridAdapter(context));
        // The unbind flag is passed to the grid's item listener; onResult always passes false.
        shareGrid.setOnItemClickListener(new ShareTargetItemClickListener(this, unbind));
    }

    /**
     * 初始化分享服务并配置微信、朋友圈、QQ、QQ空间平台
     */
    private void initShareSdk(){
        // The service is looked up under the key "myshare"; the calls that follow register one
        // handler per platform, each built from app credentials in string resources.
        shareController = UMServiceFactory.getUMSocialService("myshare");
        
        shareController.b().o();
        
        //微信
        new com.umeng.socialize.weixin.a.a_2(this, getResources().getString(R.string.APP_ID_WECHAT), getResources().getString(R.string.APP_SECRET_WECHAT)).i();
        //微信朋友圈
        com.umeng.socialize.weixin.a.a_2 wxCircleHandler = new com.umeng.socialize.weixin.a.a_2(this, getResources().getString(R.string.APP_ID_WECHAT), getResources().getString(R.string.APP_SECRET_WECHAT));
        // This handler is built with the same credentials as the one above; the only difference is
        // this call, made before registration.
        wxCircleHandler.d(true);
        wxCircleHandler.i();
        
        //QQ和QQ空间
        new com.umeng.socialize.sso.o(this, getResources().getString(R.string.APP_ID_QQ), getResources().getString(R.string.APP_KEY_QQ)).i();
        
        new com.umeng.socialize.sso.b_2(this, getResources().getString(R.string.APP_ID_QQ), getResources().getString(R.string.APP_KEY_QQ)).i();
    }
    
    /***
     * 分享结果回调：弹出一个Toast。
     */
    SocializeListeners.SnsPostListener snsListener = new SocializeListeners.SnsPostListener() {
        @Override
        public void onStart() {

        }
        
        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
            // The toast text is the platform's toString() followed by the result phrase. A code of
            // 200 counts as success, and any other code counts as failure.
            String showText = platform.toString();
            if (eCode == 200) {
                //分享成功
                ToastUtils.showToastText(showText + "分享成功");
            } else {
                //分享失败
                showText += "分享失败";
                ToastUtils.showToastText(showText);
            }
        }
    };
    
    /***
     * 分享
     */
    private void shareInvite() {
        // The avatar URL becomes the image attached to the generic content and to all three
        // platform contents below.
        String avatar = TupoApplication.user.studentInfo.photo;
        String title = "我在星火学堂学习，快用邀请码" + inviteCode + "注册，和我一起提升成绩吧！";
        String content = "【我不是个自私的人哦！】" + "\n";
        // For code AB12, the link is the prefix with AB12 appended. The generic content is the
        // header, a newline, the title and the link run together, while each platform content gets
        // the title and link as separate fields.
        String targetUrl = INVITE_URL_PREFIX + inviteCode;
        content =  content + title + targetUrl;

        //设置分享内容
        shareController.a(content);
        shareController.a((UMediaObject)new UMImage(this, avatar));
        // The WeChat, Moments and QQ blocks below are identical apart from the content class; a
        // change to one usually belongs in all three.
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.d(title);
        weixinContent.a("【我不是个自私的人哦！】");
        weixinContent.b(targetUrl);
        weixinContent.a(new UMImage(this, avatar));
        shareController.a(weixinContent);
        
        //微信朋友圈
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.d(title);
        circleMedia.a("【我不是个自私的人哦！】");
        circleMedia.b(targetUrl);
        circleMedia.a(new UMImage(this, avatar));
        shareController.a(circleMedia);
        
        //qq分享
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.d(title);
        qqShareContent.a("【我不是个自私的人哦！】");
        qqShareContent.b(targetUrl);
        qqShareContent.a(new UMImage(this, avatar));
        shareController.a(qqShareContent);
        
        shareController.b().a(new com.umeng.socialize.sso.k());
        shareController.b().a(new com.umeng.socialize.sso.m());
        
    }
    
    private void initShareChannels(){
        
        shareChannels.add(SHARE_MEDIA.WEIXIN);
        shareChannels.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        shareChannels.add(SHARE_MEDIA.SINA);
        shareChannels.add(SHARE_MEDIA.QQ);
        shareChannels.add(SHARE_MEDIA.QZONE);
        shareChannels.add(SHARE_MEDIA.TENCENT);
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results returning from a login in another app go first to the handler matched by
        // requestCode, and then to the base class. If no handler matches, only the base class sees
        // the result.
        com.umeng.socialize.sso.x ssoHandler = shareController.b().a(requestCode);
        // The handler is looked up from the result's requestCode and is null when no registered
        // handler matches it.
        if (ssoHandler != null) {
            ssoHandler.a(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    //===========================================
    @Override
    public void onNetworkChanged(boolean isOk) {
        // do nothing here
    }
}
