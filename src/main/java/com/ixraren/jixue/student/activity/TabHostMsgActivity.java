/*
 * Runs the message tab as a two-page ViewPager. Page 0 lists chat conversations copied from the
 * ConversationDbManager cache into sessionMap. Page 1 lists answer notifications parsed from a
 * JSON array stored under "question_status_updated". loadSessions and loadQuestions rebuild these
 * collections and their counters, and updateBadges turns the counters into the title count, two
 * badge dots and a "tab.changed" broadcast. Two server requests feed onResult: fetching a question
 * opens IssueDetailActivity, and deleting a contact removes its conversation and redraws the list.
 * Broadcasts, list clicks, long clicks and handler messages go to helper objects that receive this
 * activity.
 */
package com.ixraren.jixue.student.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.activity.TabHostContactActivity;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.db.ConversationDbManager;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Detail;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.media.PrefsStore;
import com.ixraren.jixue.model.ChatItem;
import com.ixraren.jixue.model.MessageItem;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.student.adapter.MsgPagerAdapter;
import com.ixraren.jixue.util.Logger;
import com.ixraren.jixue.util.ToastUtils;
import com.ixraren.jixue.widget.self.WidgetLogoutPage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息页面，分2个部分：左边是聊天会话，右边是解答消息。相应的counter分别为session和question，相加后显示在title上。
 * 
 */
public class TabHostMsgActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Holds this same activity, assigned in onCreate, and is the context given to the pager
     * adapter.
     */
    Context context;

    private RelativeLayout netBreakLayout;

    private View leftDivider, rightDivider;
    private ViewPager pager;
    MsgPagerAdapter pagerAdapter;

    int selectedPid;
    String selectedCid;

    private IntentFilter filter;

    private WidgetLogoutPage logoutPage;

    /**
     * Created once and then only cleared and refilled, never reassigned, so the instance given to
     * MsgPagerAdapter in onCreate stays the one this activity updates.
     */
    private HashMap<String, MessageItem> sessionMap;
    /**
     * Becomes true once loadSessions runs while logged in; onResume reloads only while it is still
     * false.
     */
    private boolean sessionsLoaded;
    private ImageView leftBadge, rightBadge;

    /**
     * Like sessionMap, this list is filled in place, so the adapter's reference stays current.
     */
    private ArrayList<ChatItem> questions;

    /**
     * sessionUnread comes from countSessionUnread and questionCount is the size of questions;
     * updateBadges adds them for the title.
     */
    private int sessionUnread = 0, questionCount = 0;
    private TextView titleView;
    private String titleText;// 初始显示“消息”，如果有未读消息，显示消息（未读数）

    /**
     * Request ids given to RequestTask and matched against response.id in onResult.
     */
    private static final int REQUEST_NONE = 0;
    private static final int REQUEST_ISSUE_DETAIL = 1;
    private static final int REQUEST_DELETE_CONTACT = 2;

    private static final int TYPE_ZERO = 0;
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(this, R.layout.activity_tab_host_msg);
        context = this;
        titleView = (TextView) findViewById(R.id.home);
        titleText = getResources().getString(R.string.tab_msg);
        titleView.setText(titleText);
        findViewById(R.id.bt_right).setVisibility(View.VISIBLE);
        findViewById(R.id.bt_right).setOnClickListener(this);
        // 消息小红点
        leftBadge = (ImageView) findViewById(R.id.image_left);
        rightBadge = (ImageView) findViewById(R.id.image_right);

        netBreakLayout = (RelativeLayout) findViewById(R.id.net_break);
        netBreakLayout.setOnClickListener(this);

        findViewById(R.id.pager_left).setOnClickListener(this);
        findViewById(R.id.pager_right).setOnClickListener(this);
        leftDivider = findViewById(R.id.divider_left);
        rightDivider = findViewById(R.id.divider_right);

        // 绑定数据---
        sessionMap = new HashMap<String, MessageItem>();
        questions = new ArrayList<ChatItem>();
        // Both loads must run before updateBadges, which reads their counters, and before the
        // adapter is built, so its first pages show the cached data.
        loadSessions();// 左部：聊天会话
        loadQuestions();// 右部：解答消息
        updateBadges();

        // The listeners passed here are field initializers, so they already exist when onCreate
        // runs.
        pagerAdapter = new MsgPagerAdapter(context, sessionMap, pagerClickListener, questions,
                itemClickListener, longClickListener);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setOnPageChangeListener(this);
        pager.setAdapter(pagerAdapter);
        logoutPage = (WidgetLogoutPage) findViewById(R.id.logout_page);
        logoutPage.setFlag(0);

        filter = new IntentFilter();
        filter.addAction("issue.changed");
        filter.addAction("msg.changed");
        filter.addAction("state.changed");
        // Unregistered first thing in onDestroy.
        registerReceiver(receiver, filter);

        if (TupoApplication.user.isLoggedIn()) {
            showPager();
        } else {
            showLogoutView();
        }

        sendNetworkStateBroadcast();
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        // netBreakLayout is null until onCreate has found it, so a callback arriving earlier is
        // ignored.
        if (netBreakLayout != null)
            netBreakLayout.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The login check comes before every button, including the network settings banner.
        if (!TupoApplication.user.isLoggedIn()) {
            // 未登录时弹提示
            ToastUtils.showToastText("请先登录");
            return;
        }
        switch (view.getId()) {

        case R.id.pager_left:
            // 滑动到左边
            pager.setCurrentItem(0);
            break;

        case R.id.pager_right:
            // 滑动到右边
            pager.setCurrentItem(1);
            break;

        case R.id.bt_right:

            // 友盟统计进入通讯录页
            HashMap<String, String> itemMap = new HashMap<String, String>();
            MobclickAgent.onEventValue(TabHostMsgActivity.this, "group_adress", itemMap, 0);
            startActivity(new Intent(this, TabHostContactActivity.class));

            break;

        case R.id.net_break:
            Logger.debug("net_break");
            // Opens the system settings only while the offline banner is actually showing.
            if (netBreakLayout.getVisibility() == View.VISIBLE) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
            }

            break;

        default:
            break;
        }
    }

    @Override
    public void onResult(ApiResponse response) {
        super.onResult(response);
        if (response.result.resultCode == Result.CODE_OK) {
            switch (response.id) {
            // A reply to requestQuestion. The detail object is parsed into a Detail and passed as
            // a serializable extra. Any exception, from the JSON or from the parser, is swallowed,
            // so no screen opens.
            case REQUEST_ISSUE_DETAIL:
                // 解析联网数据，跳转到问题详情页
                try {
                    JSONObject obj = new JSONObject(response.result.resultString);
                    obj = obj.getJSONObject("detail");
                    Detail question = ResponseParser.parseQuestion(obj);
                    Intent intent = new Intent(this, IssueDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("issue_detail", question);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Exception e) {
                    if (TupoApplication.debug)
                        e.printStackTrace();
                }
                break;
            case REQUEST_DELETE_CONTACT:
                // 删除成功后移除本地会话缓存
                try {
                    JSONObject obj = new JSONObject(response.result.resultString);
                    obj = obj.getJSONObject("detail");
                    // Only the first entry of "pids" is read, which matches deleteContact sending
                    // a single pid.
                    obj = obj.getJSONArray("pids").getJSONObject(0);
                    final String cid = obj.getString("cid");
                    // The order matters. The conversation is deleted first, then sessionMap is
                    // rebuilt from the cache, then handler code 0 redraws the list and the badges
                    // are redrawn here.
                    ConversationDbManager.getInstance().deleteConversation(cid);
                    loadSessions(); // 删除完直接刷新
                    handler.sendEmptyMessage(0);
                    updateBadges();
                    ToastUtils.showToastText("删除成功");
                } catch (Exception e) {
                    if (TupoApplication.debug)
                        e.printStackTrace();
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onError(int requestId, int type, String message) {
        // Both requests show the server's error message in a toast.
        super.onError(requestId, type, message);
        ToastUtils.showToastText(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers the case where onCreate ran while signed out: the first resume after signing in
        // fills the map and redraws the message page.
        if (!sessionsLoaded) {
            loadSessions();
            pagerAdapter.refreshMessages();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before releaseAndFinish and the base teardown, so no
        // broadcast reaches a half-released activity.
        unregisterReceiver(receiver);
        releaseAndFinish();
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int state) {
        switch (state) {
        case 0:
            // 滑到左边
            showLeftTab();
            break;
        case 1:
            showRightTab();
            break;
        default:
            break;
        }
    }

    private void showLeftTab() {
        leftDivider.setBackgroundColor(getResources().getColor(R.color.activity_blue));
        rightDivider.setBackgroundColor(getResources().getColor(R.color.activity_gray));
    }

    private void showRightTab() {
        leftDivider.setBackgroundColor(getResources().getColor(R.color.activity_gray));
        rightDivider.setBackgroundColor(getResources().getColor(R.color.activity_blue));
    }

    /**
     * 统计聊天会话的未读数，类型为2000的会话不计入
     */
    private int countSessionUnread() {
        // For example, sessions with unread counts 3 (pid 1) and 5 (pid 2000) give 3.
        int result = 0;
        Iterator<Map.Entry<String, MessageItem>> it = sessionMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, MessageItem> entry = it.next();
            String key = entry.getKey();
            MessageItem session = sessionMap.get(key);
            if ((session.pid != 2000))
                result += session.unread;
        }
        return result;
    }

    /***
     * 刷新聊天会话和解答消息
     */
    public void refresh() {
        // Only rebuilds the data and counters; the badges and adapter pages are not redrawn here.
        loadSessions();
        loadQuestions();
    }

    /**
     * 获取本地缓存的聊天会话
     */
    final void loadSessions() {
        // Cleared first, so when signed out the map stays empty and sessionUnread is recounted to
        // 0, while sessionsLoaded keeps its old value.
        sessionMap.clear();
        if (TupoApplication.user.isLoggedIn()) {
            Iterator<Map.Entry<String, MessageItem>> it = ConversationDbManager.getInstance()
                    .getConversationCache().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, MessageItem> entry = it.next();
                String key = entry.getKey();
                MessageItem value = entry.getValue();
                sessionMap.put(key, value);
            }
            sessionsLoaded = true;
        }
        sessionUnread = countSessionUnread();
    }

    /**
     * 获取解答消息
     */
    final void loadQuestions() {
        // A missing or unparsable stored string leaves an empty list and 0. If an element that is
        // not an object is hit partway, the items parsed before it stay, and questionCount matches
        // them.
        questions.clear();
        questionCount = 0;
        try {
            String jsonStr = PrefsStore.getInstance().getUserString("question_status_updated");
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                final ChatItem question = new ChatItem();
                ResponseParser.fillPushMessage(question, array.getJSONObject(i));
                questions.add(question);
            }
        } catch (Exception e) {
            if (TupoApplication.debug)
                e.printStackTrace();
        }
        questionCount = questions.size();
    }

    final void updateBadges() {
        // For example, 2 unread sessions plus 3 answers give a count of 5, so the title becomes
        // titleText + "(5)", and the broadcast carries 5 along with the isstudent flag.
        final int count = sessionUnread + questionCount;
        if (count == 0) {
            // 没有未读消息
            titleView.setText(titleText);
        } else {
            // 有未读消息
            titleView.setText(titleText + "(" + count + ")");
        }

        // INVISIBLE rather than GONE keeps each badge's space in the layout, so the tab labels do
        // not shift.
        leftBadge.setVisibility(sessionUnread > 0 ? View.VISIBLE : View.INVISIBLE);
        rightBadge.setVisibility(questionCount > 0 ? View.VISIBLE : View.INVISIBLE);

        Intent intent = new Intent("tab.changed");
        intent.putExtra("isstudent", TupoApplication.isStudent);
        intent.putExtra("msg_count", count);
        sendBroadcast(intent);
    }

    /**
     * Removes every stored answer whose from_id equals cid, saves the array back, then reloads and
     * redraws. The reload still runs if the stored array cannot be parsed.
     */
    void onItemRemoved(final String cid) {
        // 已读的解答消息从本地推送列表中移除
        try {
            JSONArray array = new JSONArray(PrefsStore.getInstance().getUserString("question_status_updated"));
            // Walks backwards so that removing index i does not shift the next element to be
            // checked.
            for (int i = array.length() - 1; i >= 0; i--)
                if (cid.equals(array.getJSONObject(i).optString("from_id")))
                    array.remove(i);
            PrefsStore.getInstance().putUserString("question_status_updated", array.toString());
        } catch (Exception e) {
            if (TupoApplication.debug)
                e.printStackTrace();
        }
        loadQuestions();
        pagerAdapter.refreshQuestions();
        updateBadges();
    }

    /**
     * The id is posted as question_id; the reply is handled in onResult under
     * REQUEST_ISSUE_DETAIL.
     */
    final void requestQuestion(String id) {
        new RequestTask(REQUEST_ISSUE_DETAIL,
                "http://www.studyapp.example/api/v1.1/question?action=find", RequestTask.MODE_POST, this).execute(
                "question_id", id);
    }

    /**
     * showPager and showLogoutView both redraw both pages and the badges; they differ only in
     * which view is visible.
     */
    final void showPager() {
        pager.setVisibility(View.VISIBLE);
        logoutPage.setVisibility(View.GONE);
        pagerAdapter.refreshMessages();
        pagerAdapter.refreshQuestions();
        updateBadges();
    }

    final void showLogoutView() {
        pager.setVisibility(View.GONE);
        logoutPage.setVisibility(View.VISIBLE);
        pagerAdapter.refreshMessages();
        pagerAdapter.refreshQuestions();
        updateBadges();
    }

    /**
     * When signed in, the cache is refreshed and reloaded. When signed out, the database is
     * released and the collections and counters are zeroed by hand, because loadQuestions would
     * still read stored answers. Codes 3 and 2 go to the handler.
     */
    public void reload() {
        if (TupoApplication.user.isLoggedIn()) {
            ConversationDbManager.getInstance().refresh();
            loadSessions();
            loadQuestions();
            handler.sendEmptyMessage(3);
        } else {
            ConversationDbManager.getInstance().release();
            sessionMap.clear();
            questions.clear();
            sessionUnread = 0;
            questionCount = 0;
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Sends one pid only; the conversation that is removed locally is named by the cid in the
     * server's reply, not by the cid argument.
     */
    void deleteContact(String pid, String cid) {
        // 只会请求第一个pid
        RequestTask request = new RequestTask(REQUEST_DELETE_CONTACT,
                "http://www.studyapp.example/api/v1.1/student/contact?action=delete", RequestTask.MODE_POST, this);
        request.execute("pids", pid);
    }

    /***
     * 会话的长按
     */
    private View.OnLongClickListener longClickListener = new GroupLongClickListener(this);

    PopupWindow popup;

    View.OnClickListener clickListener = new PopupDeleteClickListener(this);

    private View.OnClickListener pagerClickListener = new GroupChatClickListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new MsgItemClickListener(this);

    /**
     * 接收登陆状态、会话和解答消息变化的广播
     */
    private BroadcastReceiver receiver = new MsgStateReceiver(this);

    private Handler handler = new TabHostMsgHandler(this);
}
