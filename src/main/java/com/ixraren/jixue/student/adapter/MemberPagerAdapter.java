/*
 * Builds the pages of a member screen's view pager from an array of page types. Type 0 is a
 * pull-to-refresh list of consume records and type 1 is a list of pay records. Each page is
 * inflated on first use and kept in pageViews. The two list views are also kept in fields so
 * refreshCurrentPage can end their pulls. The caller passes the record lists and one refresh
 * listener per list, reloads the lists itself, and then calls refreshCurrentPage.
 */
package com.ixraren.jixue.student.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.json.Models.Blob;
import com.ixraren.jixue.json.Models.Flow;
import com.ixraren.jixue.student.R;

import java.util.ArrayList;

public class MemberPagerAdapter extends PagerAdapter {

    private Context context;

    private ViewPager viewPager;
    
    private ConsumeRecordAdapter consumeAdapter;
    private PayRecordAdapter payAdapter;
    
    private PullToRefreshBase.OnRefreshListener2<ListView> consumeRefreshListener;
    private PullToRefreshBase.OnRefreshListener2<ListView> payRefreshListener;
    
    /**
     * These fields are set only when the matching page is first built in instantiateItem.
     */
    private PullToRefreshListView consumeList;
    private PullToRefreshListView payList;

    /**
     * Page kind for each position; its length also sets the page count through pageViews.
     */
    private int[] pageTypes;

    private View[] pageViews;
    
    public MemberPagerAdapter(
            Context context, int[] pages, ViewPager viewPager, ArrayList<Flow> payRecords,
            PullToRefreshBase.OnRefreshListener2<ListView> payRefreshListener, ArrayList<Blob> consumeRecords, PullToRefreshBase.OnRefreshListener2<ListView> consumeRefreshListener) {
        this.context = context;
        this.pageTypes = pages;
        this.viewPager = viewPager;
        this.pageViews = new View[pages.length];
        
        this.consumeAdapter = new ConsumeRecordAdapter(context, consumeRecords);
        this.consumeRefreshListener = consumeRefreshListener;

        this.payAdapter = new PayRecordAdapter(context, payRecords);
        this.payRefreshListener = payRefreshListener;

    }

    @Override
    public int getCount() {
        return pageViews.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews[position]);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews[position];
        if( view == null ) {
            // Only types 0 and 1 build a view.
            switch( pageTypes[position] ) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.huiyuan_consume, null);
                consumeList = (PullToRefreshListView)view.findViewById(R.id.list);
                consumeList.setAdapter(consumeAdapter);
                consumeList.setMode(Mode.BOTH);
                // A transparent selector, so tapped rows show no pressed highlight.
                consumeList.getRefreshableView().setSelector(new ColorDrawable(0));
                consumeList.setOnRefreshListener(consumeRefreshListener);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.huiyuan_pay, null);
                payList = (PullToRefreshListView)view.findViewById(R.id.list);
                payList.setAdapter(payAdapter);
                payList.setMode(Mode.BOTH);
                payList.getRefreshableView().setSelector(new ColorDrawable(0));
                payList.setOnRefreshListener(payRefreshListener);
            // Type 1 falls through into default, which only breaks.
            default:
                break;
            }
        }
        // Storing the view again is harmless when it came from the cache.
        pageViews[position] = view;
        container.addView(view);
        
        return view;
    }
    
    public void refreshCurrentPage() {
        int position = viewPager.getCurrentItem();
        // Both logs load at once, so both lists are told of their data; only the page in view
        // ends its pull.
        consumeAdapter.notifyDataSetChanged();
        payAdapter.notifyDataSetChanged();
        // The switch uses the page position, not pageTypes, so it pairs position 0 with the
        // consume list and position 1 with the pay list. Pages must therefore be given in that
        // order. The page in view must also have been built already, because the list fields are
        // set only in instantiateItem.
        switch( position ) {
        case 0:
            consumeList.onRefreshComplete();
            break;
        case 1:
            payList.onRefreshComplete();
            break;
        }
    }

}
