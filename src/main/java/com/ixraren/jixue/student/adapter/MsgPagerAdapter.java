/*
 * Two-page pager: page 0 lists messages through MessageAdapter, and page 1 lists questions through
 * QuestionMsgAdapter with an item-click listener. Each page view is inflated once and cached in
 * pageViews. Its pull-to-refresh list is recorded in listViews so the handler can end the refresh
 * animation on every list created so far. Pulling a list runs MsgRefreshListener, which asks the
 * hosting activity to refresh and then posts to the handler. refreshMessages and refreshQuestions
 * let the caller redraw a page after its data changes.
 */
package com.ixraren.jixue.student.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.adapter.MessageAdapter;
import com.ixraren.jixue.model.ChatItem;
import com.ixraren.jixue.model.MessageItem;
import com.ixraren.jixue.student.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MsgPagerAdapter extends PagerAdapter {

    private static final int INITIAL_TAB = 1;

    /**
     * One cached view per page; the array length is also the page count.
     */
    private View[] pageViews = {null, null};

    Context context;

    /**
     * The list of the page being instantiated.
     */
    PullToRefreshListView listView;

    /** The pull-to-refresh list of each page, indexed like pageViews. */
    private PullToRefreshListView[] listViews = {null, null};


	/**
	 * Any message, whatever its code, ends the refresh animation on every list that has been
	 * created.
	 */
	Handler handler =  new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		for (PullToRefreshListView pageList : listViews) {
    			if (pageList != null) {
    				pageList.onRefreshComplete();
    			}
    		}
    	}
    };
    private MessageAdapter messageAdapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private QuestionMsgAdapter questionAdapter;


    /**
     * Both list adapters are built here so they exist before either page is inflated.
     */
    public MsgPagerAdapter(Context context, HashMap<String, MessageItem> msgItems,
            View.OnClickListener deleteMsgLis, ArrayList<ChatItem> questionItems,
            AdapterView.OnItemClickListener questionItemClick,
            View.OnLongClickListener onLongClicLsn) {
        this.context = context;
        messageAdapter = new MessageAdapter(context, msgItems, deleteMsgLis, onLongClicLsn);
        this.itemClickListener = questionItemClick;
        questionAdapter = new QuestionMsgAdapter(context, questionItems);
    }


    @Override
    public int getCount() {
        return pageViews.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the view stays cached in pageViews for the next instantiateItem.
        container.removeView(pageViews[position]);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so the key is matched by
        // identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
            listView = null;
        // Each page has its own layout and list id; only the question page gets the item-click
        // listener.
        switch (position) {
            case 0:
                if (pageViews[position] == null) {
                    pageViews[position] =
                            LayoutInflater.from(context).inflate(R.layout.tab_host_msg, null);
                    listView = (PullToRefreshListView) pageViews[position].findViewById(
                            R.id.list_msg);
                    // Recorded so the handler can end this list's refresh.
                    listViews[position] = listView;
                    listView.setAdapter(messageAdapter);
                }
                break;
            case 1:
                if (pageViews[position] == null) {
                    pageViews[position] =
                            LayoutInflater.from(context).inflate(R.layout.tab_host_msg_question,
                                    null);
                    listView = (PullToRefreshListView) pageViews[position].findViewById(
                            R.id.list_question);
                    listViews[position] = listView;
                    listView.setAdapter(questionAdapter);
                    listView.setOnItemClickListener(itemClickListener);
                }
                break;
        }


        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 下拉刷新

        // A new listener is attached on each instantiation; it points back to this adapter for the
        // context and handler.
        listView.setOnRefreshListener(new MsgRefreshListener(this));

        container.addView(pageViews[position]);

        return pageViews[position];

    }

    public void refreshMessages() {
        messageAdapter.notifyDataSetChanged();
    }

    public void refreshQuestions() {
        questionAdapter.notifyDataSetChanged();
    }

}
