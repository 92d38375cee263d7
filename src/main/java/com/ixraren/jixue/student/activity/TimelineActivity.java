/*
 * Loads the student's timeline with one POST request sent from onCreate and shows the parsed
 * events in a list wrapped in a slide-in animation adapter. Successful responses are parsed and
 * bound in onResult; a parse exception or a request error both lead to showRetry.
 */
package com.ixraren.jixue.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.student.adapter.TimelineAdapter;
import com.ixraren.jixue.student.widget.animation.SlideInAnimationAdapter;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.json.Models.Result;

import java.util.ArrayList;
import java.util.List;

public class TimelineActivity extends BaseActivity {
    /**
     * Request id echoed back in onResult and onError to pick the matching branch.
     */
    private static final int LOAD_TIMELINE_WHAT = 0;

    private ListView timelineList;
    /**
     * Starts empty so the field is never null before the response arrives; it is replaced by the
     * parsed list.
     */
    private List<Object> items = new ArrayList<>();

    private TimelineAdapter timelineAdapter;
    private SlideInAnimationAdapter animationAdapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(this, R.layout.activity_timeline);
        ((TextView) findViewById(R.id.home_left)).setText(R.string.title_activity_timeline);
        findViewById(R.id.home).setOnClickListener(this);
        timelineList = (ListView) findViewById(R.id.list_Timeline);

        // Results come back through this activity's onResult or onError callbacks.
        new RequestTask(LOAD_TIMELINE_WHAT,
                "http://www.learning.example/api/v1.1/student/timeline?action=list", RequestTask.MODE_POST, this).execute();
    }

    @Override public void onResult(ApiResponse response) {
        super.onResult(response);
        // Responses with any other result code skip binding entirely and leave the list empty.
        if (response.result.resultCode == Result.CODE_OK) {
            switch (response.id) {
                case LOAD_TIMELINE_WHAT:
                    try {
                        // Any exception from parsing through binding lands in the catch, so a
                        // partly built adapter is never shown.
                        items = ResponseParser.parseEventList(response.result.resultString);
                        timelineAdapter = new TimelineAdapter(this, items);
                        // The animation adapter wraps the real adapter and needs the list view
                        // before it is set as that view's adapter.
                        animationAdapter = new SlideInAnimationAdapter(timelineAdapter);
                        animationAdapter.setListView(timelineList);
                        timelineList.setAdapter(animationAdapter);
                    } catch (Exception e) {
                        // Stack traces print only in debug builds; users always get the retry
                        // view.
                        if (TupoApplication.debug) {
                            e.printStackTrace();
                        }
                        showRetry();
                    }
            }
        }
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home:
                releaseAndFinish();
                break;
        }
    }

    /**
     * The base class runs first; showRetry follows only for the timeline request id.
     */
    @Override public void onError(int requestId, int type, String message) {
        super.onError(requestId, type, message);
        switch (requestId) {
            case LOAD_TIMELINE_WHAT:
                showRetry();
                break;
        }
    }
}
