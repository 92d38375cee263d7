/*
 * Shows the reward slider's value in the reward field on every change, whether from the user or
 * from code; progress 5 gives 5元.
 */
package com.ixraren.jixue.student.activity;

import android.widget.SeekBar;

/**
 * 提交问题页，问题奖励滑块的监听器：把选中的金额写到奖励一栏
 */
class CostSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SubmitIssueActivity activity;

    CostSeekBarListener(SubmitIssueActivity activity) {
        this.activity = activity;
    }

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // submitIssue drops the last character (the unit) to get the amount.
        activity.paidView.setText(progress + "元");
    }

    /**
     * Touch start and stop need nothing, since each change is written at once.
     */
    @Override public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
