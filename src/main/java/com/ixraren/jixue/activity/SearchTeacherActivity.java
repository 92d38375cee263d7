/*
 * Searches teachers by keyword plus filters held in a SearchConfig from the intent, and shows
 * results in a list that loads more when pulled up. A search either restarts at page 1 and
 * replaces the list, or requests the next page and appends it. loadingMore records which kind is
 * in flight, and onResult and onError read it to apply or undo the page change. parseTeachers
 * refreshes the paging totals from each response, and fetchTeachers checks the next page against
 * totalPage before sending. The selector widget reports filter changes through the DataSink
 * methods, each of which writes SearchConfig fields and restarts the search.
 */
package com.ixraren.jixue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.adapter.SearchResultAdapter;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.listener.DataSink;
import com.ixraren.jixue.model2.MessageListRecord;
import com.ixraren.jixue.student.model.SearchConfig;
import com.ixraren.jixue.util.ToastUtils;
import com.ixraren.jixue.widget.self.SearchSelectorWidget;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索老师
 */
public class SearchTeacherActivity extends BaseActivity implements  
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
        PullToRefreshBase.OnRefreshListener<ListView>, DataSink {
    private static final int REQUEST_SEARCH = 0;
    
    /**
     * Set by parseTeachers; totalPage starts at 1, so a load-more before any response stops after
     * page 1.
     */
    private int lastPage = 0, totalPage = 1, totalCount;
    private ArrayList<MessageListRecord> teachers;
    /**
     * True only while a next-page request is in flight.
     */
    private boolean loadingMore;

    private SearchResultAdapter adapter;
    private EditText inputEdit;
    private PullToRefreshListView listView;
    private SearchSelectorWidget selector;
    private SearchConfig searchConfig;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(this, AppResources.layout.activity_search_teacher);
        
        findViewById(AppResources.ViewIds.back).setOnClickListener(this);
        findViewById(AppResources.ViewIds.delete_image).setOnClickListener(this);
        findViewById(AppResources.ViewIds.search_text).setOnClickListener(this);
        
        inputEdit = (EditText) findViewById(AppResources.ViewIds.input_edit);
        inputEdit.setOnClickListener(this);
        inputEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        inputEdit.setOnEditorActionListener(this);
        inputEdit.setOnFocusChangeListener(new HintFocusListener(this));
        
        initViews();
        intent = getIntent();
        // getExtras() must be non-null and hold a SearchConfig under "search_config"; the same
        // object is handed to the selector.
        searchConfig = (SearchConfig) intent.getExtras().getSerializable("search_config");
        resultString = intent.getStringExtra("resultString");
        selector.setSearchConfig(searchConfig);
        
        // When the caller passes the JSON of a search it already ran, that becomes page 1 without
        // a request; if parsing throws, the list stays empty and no search is sent.
        if (resultString != null) {
            try {
                MobclickAgent.onEventValue(this, "colorsearch_succeed", new HashMap<String, String>(), 0);
                adapter.setItems(parseTeachers(resultString));
                searchConfig.page = 1;
            } catch (Exception ex) {
                if (TupoApplication.debug) ex.printStackTrace();
            }
        } else {
            restartSearch();
        }
        
        MobclickAgent.onEventValue(this, "search", new HashMap<String, String>(), 0);
    }
    
    private void initViews(){
        selector = (SearchSelectorWidget) findViewById(AppResources.ViewIds.selector);
        selector.setSearchSelectorListener(this);
        listView = (PullToRefreshListView) findViewById(AppResources.ViewIds.list);
        // Only pulling up from the end is enabled, and it loads the next page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new SearchResultAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
    }
            
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private Intent intent;
    private String resultString;

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == AppResources.ViewIds.back) {
            releaseAndFinish();
        } else if (viewId == AppResources.ViewIds.delete_image) {
            inputEdit.setText("");
        } else if (viewId == AppResources.ViewIds.search_text) {
            restartSearch();
        } else if (viewId == AppResources.ViewIds.retry) {
            restartSearch();
        } else if (viewId == AppResources.ViewIds.input_edit) {
            selector.switchTab(100);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves the screen only when the selector's dismiss call returns true.
        if(selector.dismiss(true)){
            super.onBackPressed();
        }
    }

    @Override
    public void onResult(ApiResponse response) {
        super.onResult(response);
        if (response.result.resultCode == Result.CODE_OK) {
            switch (response.id) {
            case REQUEST_SEARCH:
                try {
                    teachers = parseTeachers(response.result.resultString);
                    // An empty next page keeps the current items and shows the no-more-data toast.
                    if (loadingMore) {
                        if(teachers.size() != 0){
                          adapter.addItems(teachers);
                        } else {
                            ToastUtils.showToast(AppResources.StringIds.toast_refresh_data_ok);
                        }
                        loadingMore = false;
                    } else {
                        // A fresh search replaces the list, even with an empty result.
                        adapter.setItems(teachers);
                    }
                } catch (Exception ex) {
                    if (TupoApplication.debug) ex.printStackTrace();
                    // A parse failure shows the retry view, whose button calls restartSearch.
                    showRetry();
                }
                break;
            }
        }
        // Runs for every response, failed ones included, so the pull indicator stops in all cases.
        listView.onRefreshComplete();
    }

    @Override
    public void onError(int requestId, int type, String message) {
        super.onError(requestId, type, message);
        if (loadingMore) {
            // Undoes the increment made by fetchTeachers, so the next pull asks for the same page
            // again.
            searchConfig.page--;
            loadingMore = false;
        }
        listView.onRefreshComplete();
        showRetry();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The record comes from the parent's adapter at this position and is opened by its pid.
        MessageListRecord teacher = (MessageListRecord) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, TeacherDetailActivity.class);
        intent.putExtra("request_code", 0);
        intent.putExtra("user_id", teacher.pid);
        startActivity(intent);
    }
    
    /**
     * Every keyword search and filter change goes through here, so results always restart at page
     * 1.
     */
    private void restartSearch(){
        searchConfig.page = 1;
        fetchTeachers(false);
    }

    private void fetchTeachers(boolean nextPage) {
        loadingMore = nextPage;
        if (nextPage) {
            // Example: with totalPage 3 and page 3, a pull raises page to 4, which exceeds 3, so
            // the toast shows and no request is sent.
            searchConfig.page++;
            if (searchConfig.page > totalPage) {
                ToastUtils.showToast(AppResources.StringIds.toast_refresh_data_ok);
                listView.onRefreshComplete();
                return;
            }
        }
        
        // The keyboard is hidden before each request.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//  收起键盘
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        String key = inputEdit.getText().toString();
        RequestTask requestTask = new RequestTask(REQUEST_SEARCH, "http://api.server.example/api/v1.1/search", RequestTask.MODE_GET, this);
        // All filters are sent with every page, so later pages use the same query as the first.
        requestTask.execute("q", key, "page", searchConfig.page + "",
                "gender", searchConfig.gender, "subject", searchConfig.subject,
                "ssi", searchConfig.ssi, "college", searchConfig.college, "pay",
                searchConfig.pay, "order_field",  searchConfig.orderField, "order_by", searchConfig.orderBy);

        // Analytics event with the filter values in use; its keys differ from the request's
        // parameter names.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("subject", searchConfig.subject);
        args.put("school", searchConfig.college);
        args.put("seq", searchConfig.orderBy);
        args.put("gender", searchConfig.gender);
        args.put("price", searchConfig.pay);
        MobclickAgent.onEventValue(this, "search_filter", args, 0);
    }
    
    private ArrayList<MessageListRecord> parseTeachers(String response) throws Exception {
        ArrayList<MessageListRecord> items = new ArrayList<MessageListRecord>();
        // Each getX call throws JSONException when its key is missing, so a response lacking
        // "detail", the counts, "tutors" or "recommend" fails the whole parse; the "recommend"
        // value isn't kept, but its absence still throws.
        JSONObject jsonObject = (new JSONObject(response)).getJSONObject("detail");
        totalCount = jsonObject.getInt("count");
        lastPage = jsonObject.getInt("last_page");
        // Totals are stored before the tutors are read, so they are updated even if a later entry
        // fails to parse.
        totalPage = jsonObject.getInt("total_page");

        JSONArray menuArray = jsonObject.getJSONArray("tutors");
        jsonObject.getJSONArray("recommend");
        for (int i = 0; i < menuArray.length(); i++) {
            JSONObject obj = menuArray.getJSONObject(i);
            MessageListRecord record = ResponseParser.parseContact(obj);
            items.add(record);
        }
        return items;
    }

    @Override
    public void remove(String s) {
        // The selector reports filters through these four callbacks: college here, subject in
        // delete, sort field and direction in put, gender and pay in update.
        searchConfig.college = s;
        restartSearch();
    }

    @Override
    public void delete(String s) {
        searchConfig.subject = s;
        restartSearch();
    }

    @Override
    public void put(String s, String s1) {
        searchConfig.orderField = s;
        searchConfig.orderBy = s1;
        restartSearch();
    }

    @Override
    public void update(String s, String s1) {
        // Argument order matters: the first argument is the gender and the second is the pay.
        searchConfig.pay = s1;
        searchConfig.gender = s;
        restartSearch();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        fetchTeachers(true);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search or send action, or a hardware Enter key, starts a new search; returning true
        // consumes the event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            restartSearch();
            return true;
        }
        return false;
    }

    @Override
    public void setEnabled(boolean b) {
        // Only true hides the keyboard; false does nothing.
        if (b) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//  收起键盘
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }
}
