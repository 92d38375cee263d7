/*
 * Builds the discovery tab, a list of entries that open search, question, group, ranking and web
 * pages. Which entries appear depends on whether the user is a student. onCreate sizes a hidden ad
 * banner to a fixed aspect ratio and then starts loading the ad on a separate thread. parseAd
 * reads the ad reply, keeps its fields and shows the banner's web view. openWapWithAd passes those
 * fields, including adId, on to the web page screen.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.jixue.R;
import com.ixraren.jixue.student.model.SearchConfig;
import com.ixraren.jixue.util.CommonUtil;
import com.ixraren.jixue.widget.self.CommonListWidget;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 发现页面
 */
public class TabHostFindActivity extends BaseActivity {
    private static final int AD_TYPE = 1;
    private static final int NO_AD_TYPE = 0;

    /**
     * Design size of the ad banner; only the ratio between the two values is used, to scale the
     * banner height.
     */
    private static final int DESIGN_WIDTH = 720;
    private static final int DESIGN_HEIGHT = 165;

    RelativeLayout adLayout;
    private WebView adWebView;
    String adHref, adTitle, adContent, adLink, adImage;
    private String adId;
    Handler handler = new FindHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(this, R.layout.activity_tab_host_find);
        ((TextView) findViewById(R.id.home)).setText(R.string.tab_find);
        adLayout = (RelativeLayout) findViewById(R.id.webview_layout);
        adWebView = (WebView) findViewById(R.id.adwebview);
        // The shorter screen side is used as the banner width, so the banner keeps the same size
        // in landscape. For example, a 1920 by 1080 screen uses 1080, giving 1080 * 165 / 720 =
        // 247.5, truncated to 247 by integer division.
        int width = TupoApplication.screenWidth;
        int height = TupoApplication.screenHeight;
        if (TupoApplication.screenWidth > TupoApplication.screenHeight) width = TupoApplication.screenHeight;
        int h = width * DESIGN_HEIGHT / DESIGN_WIDTH;
        LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(width, h);
        linearParam.setMargins(0, CommonUtil.dpToPx(15), 0, 0);
        adLayout.setLayoutParams(linearParam);
        // The banner stays hidden until parseAd finds an ad.
        adLayout.setVisibility(View.GONE);
        // Students get teacher search, asking a question and two more search entries, and lose the
        // answer race entry. Other users keep teacher search and answer race, and lose the three
        // student-only entries.
        if (TupoApplication.isStudent) {
            findViewById(R.id.answer_race).setVisibility(View.GONE);
            CommonListWidget searchTeacher = (CommonListWidget) findViewById(R.id.search_teacher);
            searchTeacher.initItem(R.drawable.icon_find_search_teacher, R.string.find_search_teacher, true, 0);
            searchTeacher.setOnClickListener(this);
            CommonListWidget ask = (CommonListWidget) findViewById(R.id.ask_problem);
            ask.initItem(R.drawable.icon_find_ask, R.string.find_ask, true, 3);
            ask.setOnClickListener(this);
            CommonListWidget search_wenyi = (CommonListWidget) findViewById(R.id.search_wenyi);
            search_wenyi.initItem(R.drawable.icon_find_search_wenyi, R.string.find_search_wenyi,
                    true, 2);
            search_wenyi.setOnClickListener(this);
            CommonListWidget search_erbi = (CommonListWidget) findViewById(R.id.search_erbi);
            search_erbi.initItem(R.drawable.icon_find_search_erbi, R.string.find_search_erbi,
                    true, 3);
            search_erbi.setOnClickListener(this);
        } else {
            findViewById(R.id.ask_problem).setVisibility(View.GONE);
            findViewById(R.id.search_wenyi).setVisibility(View.GONE);
            findViewById(R.id.search_erbi).setVisibility(View.GONE);
            CommonListWidget searchTeacher = (CommonListWidget) findViewById(R.id.search_teacher);
            searchTeacher.initItem(R.drawable.icon_find_search_teacher, R.string.find_search_teacher, true, 3);
            searchTeacher.setOnClickListener(this);
            CommonListWidget answerRace = (CommonListWidget) findViewById(R.id.answer_race);
            answerRace.initItem(R.drawable.icon_find_ask, R.string.find_answer_race, true, 1);
            answerRace.setOnClickListener(this);
        }
        // These three entries appear for every role.
        CommonListWidget search_xuetuan = (CommonListWidget) findViewById(R.id.search_xuetuan);
        search_xuetuan.initItem(R.drawable.icon_find_search_xuetuan, R.string.find_search_xuetuan,
                true, 2);
        search_xuetuan.setOnClickListener(this);
        CommonListWidget paiming = (CommonListWidget) findViewById(R.id.xueba_paiming);
        paiming.initItem(R.drawable.icon_find_xuebapaiming, R.string.find_xuebapaiming, true, 2);
        paiming.setOnClickListener(this);
        CommonListWidget miji = (CommonListWidget) findViewById(R.id.xueba_miji);
        miji.initItem(R.drawable.icon_find_miji, R.string.find_xuebamiji, true, 3);
        miji.setOnClickListener(this);
        // Runs last, after every view used by parseAd has been looked up.
        loadAd();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_wenyi) {
            openSubjectGuide();
        } else if (id == R.id.search_erbi) {// 随机老师
            openRandomTeacher();
        } else if (id == R.id.search_xuetuan) {// 学团列表
            startActivity(new Intent(this, XuetuanListActivity.class));
        } else if (id == R.id.ask_problem) { // 提问
            // Question submission and the answer race open only when checkLogin returns true. The
            // submit screen is loaded by class name, so if the class cannot be loaded the
            // exception is caught and printed only in debug builds.
            if (CommonUtil.checkLogin(this)) {
                try {
                    Class cls = Class.forName("com.ixraren.jixue.student.activity.SubmitIssueActivity");
                    Intent intent = new Intent(this, cls);
                    intent.putExtra("issue_type", 0);
                    startActivity(intent);
                } catch (Exception e) {
                    if (TupoApplication.debug) e.printStackTrace();
                }
            }
        } else if (id == R.id.xueba_miji) {// 学霸秘籍
            MobclickAgent.onEventValue(TabHostFindActivity.this, "discovery_cheats", new HashMap<String, String>(), 0);
            // Both top-student pages open as wap type 2 and use the title string of their entry.
            openWap("http://www.portal.example/m/xueba?request_from_source=app", getResources().getString(R.string.find_xuebamiji),
                    2);
        } else if (id == R.id.xueba_paiming) {// 学霸排名
            MobclickAgent.onEventValue(TabHostFindActivity.this, "discovery_rank", new HashMap<String, String>(), 0);
            openWap("http://www.portal.example/m/xueba?pk=sort&request_from_source=app", getResources().getString(R.string.find_xuebapaiming),
                    2);
        } else if (id == R.id.tupo_com) {
            // The home page entry opens as wap type 1 and uses the ranking title string.
            openWap("http://www.portal.example", getResources().getString(R.string.find_xuebapaiming), 1);
        } else if (id == R.id.search_teacher) {
            // 老师搜索
            Intent intent = new Intent(this, SearchTeacherActivity.class);
            Bundle bundle = new Bundle();
            // A newly built SearchConfig, with no fields set here, is passed to the search screen
            // as a serializable extra.
            SearchConfig config = new SearchConfig();
            bundle.putSerializable("search_config", config);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.answer_race) {
            // 答题竞速
            if (CommonUtil.checkLogin(this)) {
                startActivity(new Intent(this, TabHostIssueActivity.class));
            }
        }
    }

    @Override
    public void onNetworkChanged(boolean isOn) {
    }

    // 学科导航
    private void openSubjectGuide() {
        MobclickAgent.onEventValue(TabHostFindActivity.this, "colorsearch_enter", new HashMap<String, String>(), 0);
        MobclickAgent.onEventValue(TabHostFindActivity.this, "discovery_search", new HashMap<String, String>(), 0);
        try {
            // Loaded by class name like the other student screens, with failures printed only in
            // debug builds.
            Class cls = Class.forName("com.ixraren.jixue.student.activity.SubjectGuideActivity");
            Intent intent = new Intent(this, cls);
            startActivity(intent);
        } catch (Exception e) {
            if (TupoApplication.debug) e.printStackTrace();
        }
    }

    private void openRandomTeacher() {
        MobclickAgent.onEventValue(TabHostFindActivity.this, "discovery_random", new HashMap<String, String>(), 0);
        Intent in = new Intent(this, TeacherDetailActivity.class);
        in.putExtra("request_code", 1);
        startActivity(in);
    }

    final void loadAd() {
        // AdLoadThread is given this activity; loadAd returns at once without waiting for it.
        AdLoadThread adLoadThread = new AdLoadThread(this);
        adLoadThread.start();
    }

    /**
     * Expects an object with a detail member whose boolean has_ad decides the case. When there is
     * an ad, six string keys are required, and any missing key throws to the caller. The values
     * are kept so that openWapWithAd can pass them on.
     */
    void parseAd(String result) throws Exception {
        JSONObject json = new JSONObject(result);
        JSONObject detail = json.getJSONObject("detail");
        if (detail.getBoolean("has_ad")) {
            adLayout.setVisibility(View.VISIBLE);
            adHref = detail.getString("href");
            adTitle = detail.getString("title");
            adContent = detail.getString("content");
            adLink = detail.getString("link");
            adImage = detail.getString("img");
            adId = detail.getString("ad_id");
            adWebView.setVisibility(View.VISIBLE);
            // JavaScript and the FindWebViewClient are set before loadUrl, so the first page load
            // already uses them.
            adWebView.getSettings().setJavaScriptEnabled(true);
            adWebView.setWebViewClient(new FindWebViewClient(this));
            adWebView.loadUrl(adHref);
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a web page with only the address, title and wap type extras.
     */
    private void openWap(String href, String name, int type) {
        Intent intent = new Intent(TabHostFindActivity.this, WapActivity.class);
        intent.putExtra("href", href);
        intent.putExtra("name", name);
        intent.putExtra("wap_type", type);
        startActivity(intent);
    }

    /**
     * Adds the ad fields to the three extras that openWap sets. ad_id comes from the field filled
     * by parseAd rather than from a parameter, so it has a value only after an ad has been parsed.
     */
    final void openWapWithAd(String href, String name, int type, String ad_title, String ad_content, String ad_link,
                             String ad_img) {
        Intent intent = new Intent(TabHostFindActivity.this, WapActivity.class);
        intent.putExtra("href", href);
        intent.putExtra("name", name);
        intent.putExtra("wap_type", type);
        intent.putExtra("title", ad_title);
        intent.putExtra("content", ad_content);
        intent.putExtra("link", ad_link);
        intent.putExtra("img", ad_img);
        intent.putExtra("ad_id", adId);
        startActivity(intent);
    }

}
