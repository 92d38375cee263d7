/*
 * Ends the radar search animation: once it finishes, the fan view is hidden, the tip reads done,
 * and SearchTeacherActivity is started with a SearchConfig and the activity's stored response JSON
 * before the radar screen releases and finishes.
 */
package com.ixraren.jixue.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import com.ixraren.jixue.activity.SearchTeacherActivity;
import com.ixraren.jixue.student.model.SearchConfig;
import com.ixraren.jixue.util.CommonUtil;

/**
 * 自定义一个动画监听器
 */
class RadarAnimationListener implements Animation.AnimationListener {
    final SearchRadarActivity activity;

    RadarAnimationListener(SearchRadarActivity activity) {
        this.activity = activity;
    }

    /**
     * 动画开始
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * 动画结束
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing the animation before hiding keeps the fan from continuing to draw.
        activity.fanView.clearAnimation();
        activity.fanView.setVisibility(View.INVISIBLE);
        activity.tipText.setText("筛选完成");

        Intent intent = new Intent(activity, SearchTeacherActivity.class);
        Bundle bundle = new Bundle();
        SearchConfig searchConfig = new SearchConfig();
        // Subject comes from CommonUtil.getSubjectName applied to grade name and subject name
        // concatenated in that order, both read from static fields.
        searchConfig.subject = CommonUtil.getSubjectName(
                SearchRadarActivity.gradeName + SearchRadarActivity.subjectName);
        bundle.putSerializable("search_config", searchConfig);
        // The activity's responseJson is handed over as is under resultString, so the next screen
        // can show the results without a second request.
        bundle.putString("resultString", activity.responseJson);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // Finishing after startActivity removes the radar screen from the back stack.
        activity.releaseAndFinish();
    }

    /**
     * 动画重复
     */
    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
