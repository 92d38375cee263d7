/*
 * Shows the signed-in user's contacts, copied from the contact database cache into a static map
 * that the list adapter is built on. The login state picks either the list or the logout page,
 * both in onCreate and in refresh. Tapping a row opens a screen chosen by the row's type. For
 * students, a long press on an ordinary contact opens a delete popup. The delete request's reply
 * comes back through onResult, which removes the contact from the database and sends message 1 to
 * the handler.
 */
package com.ixraren.jixue.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixraren.jixue.R;
import com.ixraren.jixue.adapter.TutorListAdapter;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.db.ContactDbManager;
import com.ixraren.jixue.model2.ChatRecord;
import com.ixraren.jixue.model2.MessageListRecord;
import com.ixraren.jixue.model2.SyncChatRecord;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.util.DialogHelper;
import com.ixraren.jixue.widget.self.PinnedSectionListView;
import com.ixraren.jixue.widget.self.WidgetLogoutPage;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabHostContactActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, TextView.OnEditorActionListener {
    private static final int DEFAULT_VIEW_TYPE = 0;
    private static final int SECTION_VIEW_TYPE = 1;

    private static final int ITEM_VIEW_TYPE = 0;
    private static final int HEADER_VIEW_TYPE = 1;
    private static final int FOOTER_VIEW_TYPE = 2;
    private static final int LOADING_VIEW_TYPE = 3;

    TutorListAdapter adapter;
    private IntentFilter filter;
    private WidgetLogoutPage logoutPage;
    View searchImage;
    EditText inputEdit;
    private PinnedSectionListView listView;
    String selectedCid;
    int selectedPid;
    PopupWindow popupWindow;
    /**
     * Static map keyed by contact key, used by the list adapter. It is created in onCreate,
     * refilled in place by loadContacts, emptied by showEmpty and set to null in onDestroy, so any
     * code reading it must run between onCreate and onDestroy.
     */
    public static HashMap<String, ChatRecord> contacts;

    /**
     * Registered in onCreate for the state.changed and contact.changed actions, and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver receiver = new ContactChangeReceiver(this);

    private android.view.View.OnClickListener popupClickListener = new ContactConfirmClickListener(this);

    private TextWatcher searchWatcher = new SearchTextWatcher(this);

    /**
     * Gets message 1 after a successful delete and message 2 after a search; what it does with
     * them lives in ContactHandler.
     */
    private Handler handler = new ContactHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(this, R.layout.activity_tab_host_contact);
        findViewById(R.id.back).setOnClickListener(this);
        inputEdit = (EditText) findViewById(R.id.input_edit);
        inputEdit.setOnClickListener(this);
        inputEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        inputEdit.setOnEditorActionListener(this);
        inputEdit.addTextChangedListener(searchWatcher);
        searchImage = findViewById(R.id.search_image);
        listView = (PinnedSectionListView) findViewById(R.id.list);
        // The map is created before loadContacts and before the adapter, because loadContacts
        // clears it and the adapter is given this same instance.
        contacts = new HashMap<String, ChatRecord>();
        loadContacts();
        adapter = new TutorListAdapter(this, contacts);
        listView.setAdapter(adapter);
        listView.setShadowVisible(true);
        listView.setOnItemClickListener(this);
        // Long press, and with it deletion, is wired only for student users.
        if (TupoApplication.isStudent) listView.setOnItemLongClickListener(this);

        logoutPage = (WidgetLogoutPage) findViewById(R.id.logout_page);
        logoutPage.setFlag(1);
        filter = new IntentFilter();
        filter.addAction("state.changed");
        filter.addAction("contact.changed");
        registerReceiver(receiver, filter);
        if (TupoApplication.user.isLoggedIn()) {
            showList();
        } else {
            showEmpty();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any delete popup left open from a long press made before the activity was paused.
        if (popupWindow != null) popupWindow.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static map is emptied and dropped here, so showList, showEmpty, loadContacts and
        // scrollToTop must not run after this point.
        contacts.clear();
        contacts = null;
        unregisterReceiver(receiver);
    }

    @Override
    public void onResult(ApiResponse response) {
        super.onResult(response);
        // Only successful replies are handled, and request id 1 is the one issued by
        // deleteContact.
        if (response.result.resultCode == Result.CODE_OK) {
            switch (response.id) {
                case 1:// 删除
                    try {
                        JSONObject result = new JSONObject(response.result.resultString);
                        JSONObject value = result.getJSONObject("detail");
                        JSONArray array = value.getJSONArray("pids");
                        // Only the first entry of detail.pids is read, and its cid value is the
                        // key removed from the contact database. Any parse error is swallowed and
                        // printed only in debug builds, and message 1 is then not sent.
                        JSONObject jsonObj = array.getJSONObject(0);
                        String pid = jsonObj.getString("cid");
                        ContactDbManager.getInstance().removeContact(pid);
                        handler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        if (TupoApplication.debug) e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }

        }
    }

    @Override
    public void onError(int requestId, int type, String message) {
        super.onError(requestId, type, message);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            releaseAndFinish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    void deleteContact(String pid, String cid) {
        // Id 1 routes the reply to the delete branch of onResult. Only the pid is sent;
        // cid is not used.
        RequestTask task = new RequestTask(1,
                "http://www.portal.example/api/v1.1/student/contact?action=delete", RequestTask.MODE_POST, this);
        task.execute("pids", pid);
    }

    /**
     * Reloads the map from the database cache and clears the adapter's filter, then shows the list
     * and hides the logout page.
     */
    final void showList() {
        loadContacts();
        adapter.clearFilter();
        logoutPage.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Used when no user is logged in. It empties the shared map instead of reading the database,
     * so no contacts from a previous session stay listed.
     */
    final void showEmpty() {
        contacts.clear();
        adapter.clearFilter();
        logoutPage.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Chooses the list or the empty page by login state, the same test onCreate makes.
     */
    public void refresh() {
        if (TupoApplication.user.isLoggedIn()) {
            showList();
        } else {
            showEmpty();
        }
    }

    /**
     * Copies each cache entry into contacts one by one, so the map given to the adapter keeps its
     * identity. When logged out, the map is left empty.
     */
    final void loadContacts() {
        contacts.clear();
        if (TupoApplication.user.isLoggedIn()) {
            Map<String, ChatRecord> map = ContactDbManager.getInstance().getCache();
            for (Map.Entry<String, ChatRecord> entry : map.entrySet()) {
                String key = entry.getKey();
                ChatRecord value = entry.getValue();
                contacts.put(key, value);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's type picks the target: 1 is a normal contact, 2 is customer service, 3 is
        // system messages and 4 is a study group. Any other type does nothing.
        TutorListAdapter.Row row = (TutorListAdapter.Row) parent.getAdapter().getItem(position);
        switch (row.type) {
            case 1: {
                // 普通联系人对话
                if (TupoApplication.isStudent) {
                    MobclickAgent.onEventValue(TabHostContactActivity.this, "popup", new HashMap<String, String>(), 0);
                    try {
                        Intent intent = new Intent(this, Class.forName("com.ixraren.jixue.student.activity.TeacherCardActivity"));
                        intent.putExtra("teacher", (MessageListRecord) row.tutor);
                        startActivity(intent);
                    } catch (Exception e) {
                        if (TupoApplication.debug) e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("chat_type", 0);
                    intent.putExtra("contact", row.tutor);
                    startActivity(intent);
                }
            }
                break;
            case 2:// 客服聊天
            {
                Intent intent = new Intent(this, ChatKefuActivity.class);
                intent.putExtra("chat_type", 2);
                // The service contact key is built from the current user id. For example, user id
                // 42 gives P:1000:42, and 1000 is also passed as the third argument.
                intent.putExtra("contact", new ChatRecord("客服管管", "P:1000:" + TupoApplication.user.userId, 1000));
                startActivity(intent);
            }
                break;
            case 3:
            {
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("chat_type", 3);
                // System messages follow the same pattern with 2000, so user id 42 gives
                // P:2000:42.
                intent.putExtra("contact", new ChatRecord("系统私信", "P:2000:" + TupoApplication.user.userId, 2000));
                startActivity(intent);
            }
                break;
            case 4://学团聊天
            {
                Intent intent = new Intent(this, XuetuanDetailActivity.class);
                // A type 4 row is cast to SyncChatRecord, and its conversation key and name
                // identify the group.
                intent.putExtra("channel_id", ((SyncChatRecord) row.tutor).conversationKey);
                intent.putExtra("channel_name", ((SyncChatRecord) row.tutor).name);
                startActivity(intent);
            }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        TutorListAdapter.Row row = (TutorListAdapter.Row) parent.getAdapter().getItem(position);
        // Only ordinary contacts can be deleted. Their pid and conversation key are saved for the
        // popup's confirm listener, which acts later. True is returned for every row, so a long
        // press never also fires the item click.
        if (row.type == 1) {
            MobclickAgent.onEventValue(TabHostContactActivity.this, "adress_delete", new HashMap<String, String>(), 0);
            popupWindow = DialogHelper.showTipPopup(this, view, R.string.pop_action_del, popupClickListener);
            selectedPid = row.tutor.pid;
            selectedCid = row.tutor.conversationKey;
            view.requestFocus();
        }
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The IME search action arrives with a null event, while a hardware Enter arrives as a key
        // event, so both are checked. Returning true stops the action from being handled further.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            scrollToTop();
            return true;
        }
        return false;
    }

    final void scrollToTop() {
        // setSelection is skipped when the map is empty, but message 2 is sent either way.
        if (contacts.size() > 0) listView.setSelection(0);
        handler.sendEmptyMessage(2);
    }
}
