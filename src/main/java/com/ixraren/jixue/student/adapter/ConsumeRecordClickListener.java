/*
 * Opens the teacher detail screen for the record at a fixed list position when a consume row's
 * photo area is tapped.
 */
package com.ixraren.jixue.student.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.TeacherDetailActivity;

class ConsumeRecordClickListener implements View.OnClickListener {

    final ConsumeRecordAdapter adapter;
    final int position;
    
    ConsumeRecordClickListener(ConsumeRecordAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, TeacherDetailActivity.class);
        intent.putExtra( "request_code", 0 );
        // The record is read at click time, not at bind time, so the user id comes from whatever
        // the shared list holds at this position when the tap happens.
        intent.putExtra( "user_id", adapter.records.get(position).userId );
        adapter.context.startActivity(intent);
    }
    
}
