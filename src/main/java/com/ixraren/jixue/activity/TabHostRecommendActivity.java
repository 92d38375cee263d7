/*
 * Builds the home screen list of study groups and recommended teachers from a JSON document. On
 * create and on reloadRecommend, the saved copy is read, or a bundled asset when none exists. It
 * is parsed into typed ListItem rows, and a snapshot is posted to the handler. A background thread
 * is then started to fetch fresh data from the network. Row type decides what a click opens: the
 * group list, a section's teacher search, a teacher's detail or a group's detail.
 */
package com.ixraren.jixue.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.adapter.MixedListAdapter;
import com.ixraren.jixue.adapter.MixedListAdapter.ListItem;
import com.ixraren.jixue.adapter.MixedListAdapter.SectionHeader;
import com.ixraren.jixue.media.FileStore;
import com.ixraren.jixue.media.PrefsStore;
import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.model.Xuetuan;
import com.ixraren.jixue.model2.MessageListRecord;
import com.ixraren.jixue.student.model.SearchConfig;
import com.ixraren.jixue.util.AppConstants;
import com.ixraren.jixue.util.AppConstants.SubjectResources;
import com.ixraren.jixue.util.FileUtil;
import com.ixraren.jixue.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Target 业务 - 首页
 */
public class TabHostRecommendActivity extends BaseActivity implements OnItemClickListener {
    PullToRefreshListView listView;
    MixedListAdapter adapter;
    /**
     * items is what the adapter shows; newItems is a scratch list refilled by each parse, and only
     * copies of it leave parseRecommendJson.
     */
    ArrayList<ListItem> items, newItems;
    /**
     * Row types: 0 section header, 1 group header, 2 teacher, 3 group; types 2 and 3 are written
     * as bare numbers in the parse and click code.
     */
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_HEADER = 1;

    Handler handler = new RecommendHandler(this);
    private BroadcastReceiver receiver = new RecommendStateReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(this, AppResources.layout.activity_tab_host_recommend);
        ((TextView) findViewById(AppResources.ViewIds.home)).setText(AppResources.StringIds.tab_home);

        findViewById(AppResources.ViewIds.bt_right).setOnClickListener(this);
        findViewById(AppResources.ViewIds.bt_right).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(AppResources.ViewIds.bt_right)).setImageResource(AppResources.DrawableRes.title_icon_search);
        listView = (PullToRefreshListView) findViewById(AppResources.ViewIds.list);
        items = new ArrayList<MixedListAdapter.ListItem>();
        newItems = new ArrayList<MixedListAdapter.ListItem>();
        adapter = new MixedListAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Only a pull down from the top triggers the refresh listener; there is no load-more at
        // the end.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new RecommendRefreshListener(this));
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(receiver, new IntentFilter("state.changed"));
        loadCachedRecommend();
    }

    /**
     * 从缓存中读取推荐
     */
    private void loadCachedRecommend() {
        String path = "recommend";
        String text = FileStore.getInstance().readFile(path);
        // An empty or missing cache file falls back to the bundled asset, which is also written to
        // the cache so the next read finds it.
        if (text == null || TextUtils.isEmpty(text)) {// 读取本地文件
            text = FileUtil.readAssetFile("cache/recommend");
            FileStore.getInstance().writeFile(path, text);// 写入缓存
        }
        // A bad document is swallowed (printed only in debug), so nothing is posted to the
        // handler, yet the network fetch below still starts.
        try {
            parseRecommendJson(text);
        } catch (Exception e) {
            if (TupoApplication.debug) {
                e.printStackTrace();
            }
        }
        fetchRecommendFromNetwork(); // 同时通过网络更新
    }

    /**
     * 第一步:读取缓存文件 第二步:在同时开始向服务端查询
     */
    final void reloadRecommend() {
        loadCachedRecommend();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.ViewIds.bt_right) {// 搜索.
            // Logs a search event with an empty attribute map before opening the teacher search
            // with a default SearchConfig.
            MobclickAgent.onEventValue(this, "frontpage_search", new HashMap(), 0);
            Intent intent = new Intent(this, SearchTeacherActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("search_config", new SearchConfig());
            intent.putExtras(bundle);
            startActivity(intent);

        } else if (id == AppResources.ViewIds.bt_right) {// 刷新.
            fetchRecommendFromNetwork();
        }
    }

    /**
     * 解析推荐结果集合.
     */
    void parseRecommendJson(String content) throws Exception {
        // getJSONObject and getJSONArray throw if detail, xuetuans, groups or users is missing,
        // ending the parse before any message is posted.
        JSONObject detailObj = new JSONObject(content).getJSONObject("detail");// 结果集
        newItems.clear();

        JSONArray xuetuans = detailObj.getJSONArray("xuetuans");// 学团列表
        // The group header row is added only when at least one group exists, e.g. 2 groups give
        // header, group, group.
        if (xuetuans.length() > 0) { // 加上学团头
            newItems.add(new ListItem(TYPE_HEADER, new Object()));
        }
        for (int i = 0; i < xuetuans.length(); i++) { // 加学团
            JSONObject xuetuanObj = xuetuans.getJSONObject(i);// 学团
            newItems.add(new ListItem(3, ResponseParser.parseXuetuan(xuetuanObj)));
        }

        JSONArray groups = detailObj.getJSONArray("groups");// 推荐列表
        for (int i = 0; i < groups.length(); i++) { // 加分区
            JSONObject group = groups.getJSONObject(i);// 科目或推荐项目
            // The section label comes from ssi; query keys other than the five checked below are
            // ignored.
            SectionHeader header = new SectionHeader(group.getString("ssi"));
            JSONObject queryObj = group.optJSONObject("query");// 没有query时按科目设置
            if (queryObj != null) {
                Iterator<String> iter = queryObj.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    if (key.equals("q")) {
                        header.info.keyword = queryObj.getString(key);
                    } else if (key.equals("gender")) {
                        header.info.gender = queryObj.getString(key);
                    } else if (key.equals("pay")) {
                        header.info.pay = queryObj.getString(key);
                    } else if (key.equals("subject")) {
                        header.info.subject = queryObj.getString(key);
                    } else if (key.equals("college")) {
                        header.info.college = queryObj.getString(key);
                    }
                }
            } else {
                // Without a query, the subject is built from the saved grade (default 高中) joined
                // with the course string for header.key, then passed through
                // CommonUtil.getSubjectName.
                SubjectResources resources = AppConstants.SUBJECT_INFO_BY_ID.get(header.key);
                String grade = PrefsStore.getInstance().getString2("grade", "高中") + getResources().getString(resources.courseRes);
                header.info.subject = CommonUtil.getSubjectName(grade);
            }
            newItems.add(new ListItem(TYPE_SECTION, header));
            JSONArray users = group.getJSONArray("users");
            for (int j = 0; j < users.length(); j++) { // 加列表
                JSONObject userObj = users.getJSONObject(j);// 老师
                newItems.add(new ListItem(2, ResponseParser.parseContact(userObj)));
            }
        }
        // The message carries a copy, so the next parse clearing newItems cannot change rows
        // already handed over.
        handler.obtainMessage(0, new ArrayList<ListItem>(newItems)).sendToTarget();
    }

    /**
     * 异步拉取推荐数据.
     */
    private void fetchRecommendFromNetwork() {
        new RecommendLoadThread(this).start();
    }

    @Override
    public void onNetworkChanged(boolean networkAvailable) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListItem item = (ListItem) parent.getAdapter().getItem(position);
        Intent intent;
        Bundle bundle;
        // The row's type picks the target screen; unknown types do nothing.
        switch (item.type) {
            case TYPE_HEADER:// 点学团..
                startActivity(new Intent(this, XuetuanListActivity.class));
                break;

            case TYPE_SECTION:// 点了分区头.
                SectionHeader header = (SectionHeader) item.data;
                // The header's SearchConfig goes whole to the search screen, and its subject is
                // logged as the event attribute.
                SearchConfig searchConfig = header.info;

                HashMap<String, String> map = new HashMap<>();
                map.put("subject", searchConfig.subject);
                MobclickAgent.onEventValue(this, "frontpage_explore", map, 0);
                intent = new Intent(this, SearchTeacherActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("search_config", searchConfig);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case 2:// 点了老师
                MobclickAgent.onEventValue(this, "frontpage_teacher", new HashMap(), 0);
                intent = new Intent(this, TeacherDetailActivity.class);
                // Teacher rows hold MessageListRecord objects, and their pid is passed as user_id.
                intent.putExtra("user_id", ((MessageListRecord) item.data).pid);
                startActivity(intent);
                break;

            case 3:// 点了学团
                // Group rows hold Xuetuan objects; channel id and name are passed to the detail
                // screen.
                Xuetuan xuetuan = (Xuetuan) item.data;
                intent = new Intent(TabHostRecommendActivity.this, XuetuanDetailActivity.class);
                intent.putExtra("channel_id", xuetuan.channelId);
                intent.putExtra("channel_name", xuetuan.channelName);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
