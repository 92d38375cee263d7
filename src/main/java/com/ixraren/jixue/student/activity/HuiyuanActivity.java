/*
 * Shows a student's recharge records and point-deduction records on a two-page ViewPager, with the
 * prepaid, balance and total amounts above it. onCreate builds the views and adapter and then
 * starts one refresh request for each list. Each RequestTask posts key/value pairs to the money
 * API, and onResult uses the request id to choose how the response is merged. The parse methods
 * fill the two lists that were passed to MemberPagerAdapter, sort them, and update the shared
 * amount fields. The adapter is then told to redraw its current page, whether the request
 * succeeded or failed.
 */
package com.ixraren.jixue.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Blob;
import com.ixraren.jixue.json.Models.Flow;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.student.adapter.MemberPagerAdapter;
import com.ixraren.jixue.util.DialogHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学生在此查看充值、扣点数记录
 */
public class HuiyuanActivity extends BaseActivity {

    /**
     * Page ids are passed to the adapter in this order. onClick sends the left tab to item 0 and
     * the right tab to item 1.
     */
    public static final int PAGE_START = 0;
    public static final int PAGE_RECHARGE = 1;

    /**
     * Request ids come back as result.id in onResult and pick how each response is merged.
     */
    private static final int REQUEST_RECHARGE_REFRESH = 0;
    /**
     * Result ids for load-more requests. An appended page is merged without clearing the list
     * first.
     */
    private static final int REQUEST_RECHARGE_MORE = 1;
    private static final int REQUEST_PAYMENT_REFRESH = 2;
    private static final int REQUEST_PAYMENT_MORE = 2;

    private TextView huiyuanLeft, huiyuanRight, moneyTotal, moneyPrepaid, moneyBalance;
    private View dividerLeft, dividerRight;
    private ViewPager pager;
    private MemberPagerAdapter pagerAdapter;
    private ArrayList<Flow> rechargeLogs;
    private ArrayList<Blob> paymentLogs;
    /**
     * Overwritten by whichever parse runs last. total is always prepaid + balance.
     */
    private float prepaid, balance, total;
    /**
     * Keeps the popup returned by DialogHelper for the title-bar recharge button.
     */
    PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(HuiyuanActivity.this, R.layout.activity_huiyuan);
        findViewById(R.id.home).setOnClickListener(this);
        TextView tv = ((TextView) findViewById(R.id.home_left));
        tv.setText(R.string.title_activity_huiyuan);
        tv = (TextView) findViewById(R.id.name_right);
        tv.setOnClickListener(this);
        tv.setVisibility(View.VISIBLE);
        tv.setText("充值");
        // initViews must run before the loads, because onResult calls
        // pagerAdapter.refreshCurrentPage and the adapter is only created in initViews.
        initViews();
        loadRechargeLogs();
        loadPaymentLogs();
    }

    private void initViews() {
        huiyuanLeft = (TextView) findViewById(R.id.huiyuan_left);
        huiyuanRight = (TextView) findViewById(R.id.huiyuan_right);
        huiyuanLeft.setOnClickListener(this);
        huiyuanRight.setOnClickListener(this);
        dividerLeft = findViewById(R.id.divider_left);
        dividerRight = findViewById(R.id.divider_right);
        pager = (ViewPager) findViewById(R.id.pager);
        rechargeLogs = new ArrayList<Flow>();
        paymentLogs = new ArrayList<Blob>();
        // The refresh-listener fields are set by field initializers, which run when the activity
        // is constructed, so they are already non-null here.
        pagerAdapter = new MemberPagerAdapter(HuiyuanActivity.this,
                new int[]{PAGE_START, PAGE_RECHARGE}, pager,
                rechargeLogs, rechargeRefreshListener,
                paymentLogs, paymentRefreshListener);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(pageChangeListener);
        moneyPrepaid = (TextView) findViewById(R.id.money_prepaid);
        moneyTotal = (TextView) findViewById(R.id.money_total);
        moneyBalance = (TextView) findViewById(R.id.money_balance);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.huiyuan_left:
                pager.setCurrentItem(0);
                break;
            case R.id.huiyuan_right:
                pager.setCurrentItem(1);
                break;
            case R.id.home:
                releaseAndFinish();
                break;
            case R.id.name_right:
                // The popup gets the two listener fields, each built with this activity.
                popupWindow = DialogHelper.showPayMenuPopup(this,view,popupRechargeListener,popupPaymentListener);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with the custom result code 200 is handled. It reloads recharge
        // records and switches to page 1; every other combination is ignored.
        switch (requestCode){
            case REQUEST_PAYMENT_REFRESH:
                if(resultCode == 200){
                    loadRechargeLogs();//刷新充值记录
                    pager.setCurrentItem(1);
                }
                break;
        }
    }

    @Override
    public void onResult(ApiResponse result) {
        super.onResult(result);
        // Only CODE_OK responses are parsed. A parse exception is swallowed and printed only in
        // debug builds.
        if(result.result.resultCode == Result.CODE_OK){
            switch (result.id){
                case REQUEST_RECHARGE_REFRESH:
                    try {
                        // A refresh replaces the list. If parsing throws partway through, the list
                        // keeps the entries added before the failure, and they stay unsorted.
                        rechargeLogs.clear();
                        parseRechargeLogs(result.result.resultString);
                    }catch (Exception e){
                        if(TupoApplication.debug) e.printStackTrace();
                    }
                    break;
                case REQUEST_RECHARGE_MORE:
                    try {
                        parseRechargeLogs(result.result.resultString);
                    }catch (Exception e){
                        if(TupoApplication.debug) e.printStackTrace();
                    }
                    break;
                // A payment refresh appends to the existing list without clearing it.
                case REQUEST_PAYMENT_REFRESH:
                    try {
                        parsePaymentLogs(result.result.resultString);
                    }catch (Exception e){
                        if(TupoApplication.debug) e.printStackTrace();
                    }
                    break;
            }
        }
        // Runs for every response, so the current page is redrawn whether or not data was merged.
        pagerAdapter.refreshCurrentPage();
    }

    @Override
    public void onError(int requestId, int type, String message) {
        super.onError(requestId, type, message);
        pagerAdapter.refreshCurrentPage();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new HuiyuanPageChangeListener(this);

    /**
     * Shows which tab is active by giving its divider the blue color and the other divider gray.
     */
    final void selectRechargeTab(){
        dividerLeft.setBackgroundColor(getResources().getColor(R.color.activity_blue));
        dividerRight.setBackgroundColor(getResources().getColor(R.color.activity_gray));
    }

    final void selectPaymentTab(){
        dividerLeft.setBackgroundColor(getResources().getColor(R.color.activity_gray));
        dividerRight.setBackgroundColor(getResources().getColor(R.color.activity_blue));
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> rechargeRefreshListener =
            new HuiyuanTopRefreshListener(this);
    private PullToRefreshBase.OnRefreshListener2<ListView> paymentRefreshListener =
            new HuiyuanBottomRefreshListener(this);
    private View.OnClickListener popupRechargeListener = new HuiyuanPayClickListener(this);
    private View.OnClickListener popupPaymentListener = new HuiyuanCardPayClickListener(this);

    /**
     * 刷新获取充值记录
     */
    final void loadRechargeLogs(){
        // Guards calls made before initViews has created the list.
        if(rechargeLogs == null){
            rechargeLogs = new ArrayList<Flow>();
        }
        // Sends alternating key/value pairs: greater=1, create_time=0, limit=10.
        new RequestTask(REQUEST_RECHARGE_REFRESH,
                "https://www.learning-service.example/api/v1.1/student/money?action=rechargelog", RequestTask.MODE_POST, this)
                .execute("greater", "1", "create_time", "0","limit","10");
    }

    /**
     * 获取多一页充值记录
     */
    final void loadMoreRechargeLogs(){
        if(rechargeLogs == null){
            rechargeLogs = new ArrayList<Flow>();
        }
        // The cursor is the timestamp of the last entry after sorting. For example, if that entry
        // has 1500, "1500" is sent. An empty list sends "0".
        String lastId = "0";
        if(!rechargeLogs.isEmpty()){
            lastId = "" + rechargeLogs.get(rechargeLogs.size() - 1).timestamp;
        }
        new RequestTask(REQUEST_RECHARGE_MORE,
                "https://www.learning-service.example/api/v1.1/student/money?action=rechargelog", RequestTask.MODE_POST, this)
                .execute("greater", "0", "create_time", lastId,"limit","10");
    }

    /**
     * 获取新的扣点记录
     */
    final void loadPaymentLogs(){
        if(paymentLogs == null){
            paymentLogs = new ArrayList<Blob>();
        }
        String lastId = "0";
        // The cursor comes from index 0, not from the last entry. If paymentLogs.get(0).timestamp
        // is 2000, the request sends greater=1 and create_time=2000.
        if(!paymentLogs.isEmpty()){
            lastId = "" + paymentLogs.get(0).timestamp;
        }
        new RequestTask(REQUEST_PAYMENT_REFRESH,
                "https://www.learning-service.example/api/v1.1/student/money?action=paymentlog", RequestTask.MODE_POST, this)
                .execute("greater", "1", "create_time", lastId,"limit","10");
    }

    /**
     * 浏览更多扣点记录
     */
    final void loadMorePaymentLogs(){
        if(paymentLogs == null){
            paymentLogs = new ArrayList<Blob>();
        }
        String lastId = "0";
        if(!paymentLogs.isEmpty()){
            // Takes the last entry after sorting. An empty list sends "0".
            lastId = "" + paymentLogs.get(paymentLogs.size() - 1).timestamp;
        }
        new RequestTask(REQUEST_PAYMENT_MORE,
                "https://www.learning-service.example/api/v1.1/student/money?action=paymentlog", RequestTask.MODE_POST, this)
                .execute("greater", "0", "create_time", lastId, "limit", "10");
    }

    /**
     * 解析充值列表
     */
    private void parseRechargeLogs(String str)throws Exception{
        JSONObject json = new JSONObject(str);
        json = json.getJSONObject("detail");
        JSONArray array = json.getJSONArray("logs");
        prepaid = (float) json.getDouble("account.prepaid");
        balance = (float) json.getDouble("account.balance");
        // Example: prepaid 12.5 and balance 3.25 give a total of 15.75, shown as "15.75".
        total = prepaid + balance;
        // The header is updated before the entries are read, so an entry that fails to parse still
        // leaves the new amounts on screen.
        updateBalanceText();
        // getInt, getLong and getString throw if a field is missing. That aborts the loop before
        // the sort, and onResult catches the exception.
        for(int i = 0;i< array.length();i++){
            json = array.getJSONObject(i);
            Flow flow = new Flow();
            flow.status = json.getInt("status");
            flow.money = json.getInt("money");
            flow.midou = json.getInt("midou");
            flow.timestamp = json.getLong("timestamp");
            flow.createTime = json.getString("create_time");//created time
            flow.source = json.getInt("source");
            flow.setMeal = json.getInt("set_meal");
            rechargeLogs.add(flow);
        }
        // The whole list is re-sorted after every merge, including appended pages, so the cursors
        // read from its ends depend on this order.
        Collections.sort(rechargeLogs,new HuiyuanScoreComparator(this));
    }

    /**
     * 解析扣点列表
     */
    private void parsePaymentLogs(String str)throws Exception{
        JSONObject json = new JSONObject(str);
        json = json.getJSONObject("detail");
        JSONArray array = json.getJSONArray("logs");
        prepaid = (float) json.getDouble("account.prepaid");
        balance = (float) json.getDouble("account.balance");
        total = prepaid + balance;
        updateBalanceText();
        for(int i = 0;i< array.length();i++) {
            json = array.getJSONObject(i);
            Blob blob = new Blob();
            blob.midou = json.getInt("midou");//amount of points
            blob.timestamp = json.getLong("timestamp");
            blob.createTime = json.getString("create_time");//created time
            blob.sourceName = json.getString("source_cn");//reason chinese
            blob.name = json.getString("name");
            blob.photo = json.getString("photo");
            blob.userId = json.getInt("user_id");
            paymentLogs.add(blob);
        }
        // Sorts the whole payment list after every append. The first and last entries used as
        // cursors depend on this order.
        Collections.sort(paymentLogs,new HuiyuanRecordComparator(this));
    }

    private void updateBalanceText(){
        // The "0.00" pattern always prints two decimals: 3.5 becomes "3.50" and 0 becomes "0.00".
        DecimalFormat fortmat = new DecimalFormat("0.00");
        moneyPrepaid.setText(fortmat.format(prepaid));
        moneyTotal.setText(fortmat.format(total));
        moneyBalance.setText(fortmat.format(balance));
    }
}
