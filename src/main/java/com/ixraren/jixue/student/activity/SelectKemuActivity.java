/*
 * Lets the user pick one subject from a grid of nine cached items, plus tags for that subject, and
 * returns the choices to the caller. Both grids read from the cached question data. Choosing a
 * subject moves the highlight frame, swaps the tag grid's items and clears the tag slots. Tag
 * clicks toggle entries in the tag adapter's selectedIndexes array, where -1 marks an empty slot.
 * The done button and the back key return result 200 with tag names, comma-joined tag ids and the
 * subject id; the home button returns -200.
 */
package com.ixraren.jixue.student.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.media.ComponentCache;
import com.ixraren.jixue.model.QuestionData;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.student.adapter.ImageAdapter2;
import com.ixraren.jixue.student.adapter.TagAdapter;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.util.CommonUtil;
import com.ixraren.jixue.util.ToastUtils;

import java.util.ArrayList;

public class SelectKemuActivity extends BaseActivity {

	/**
	 * Message 0 is posted to it 50 ms after onCreate.
	 */
	Handler handler = new SelectKemuHandler(this);
	private GridView tagGrid;
	private Button completeButton;
	private FrameLayout kemuLayout;
	private GridView kemuGrid;
	private QuestionData questionData;
	private ArrayList<Pair<String, String>> kemuItems;
	private TagAdapter tagAdapter;
	/**
	 * Its selectedPosition is written by the subject click listener and read on submit to get the
	 * subject id.
	 */
	ImageAdapter2 kemuAdapter;
	/**
	 * The current highlight frame; each selection removes it and adds a new one rather than moving
	 * it.
	 */
	private ImageView selectFrame;
	private static final int NO_SELECTION = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, R.layout.activity_select_kemu);
		((TextView) findViewById(R.id.home_left))
				.setText(R.string.title_activity_select_kemu);
		findViewById(R.id.home).setOnClickListener(this);

		questionData = (QuestionData) ComponentCache.getInstance().get(
				"question");
		kemuItems = new ArrayList<Pair<String, String>>();
		// Only the first nine items become subjects, so the cached list must hold at least nine.
		for (int n = 0; n < 9; n++) {
			kemuItems.add(questionData.items.get(n));
		}
		kemuLayout = (FrameLayout) findViewById(R.id.select_kemu_layout);
		kemuGrid = (GridView) findViewById(R.id.grid_kemu);
		kemuAdapter = new ImageAdapter2(this, kemuItems);
		kemuGrid.setAdapter(kemuAdapter);
		kemuGrid.setSelector((new ColorDrawable(0x00000000)));
		kemuGrid.setOnItemClickListener(new KemuClickListener());

		tagGrid = (GridView) findViewById(R.id.grid_kemu_tag);
		// The tag grid starts with the tags of the first subject.
		tagAdapter = new TagAdapter(this,
				questionData.tagMap.get(kemuItems.get(0).first));
		tagGrid.setAdapter(tagAdapter);
		tagGrid.setOnItemClickListener(new TagClickListener());
		tagGrid.setSelector((new ColorDrawable(0x00000000)));

		completeButton = (Button) findViewById(R.id.complete_btn);
		completeButton.setOnClickListener(this);

		handler.sendEmptyMessageDelayed(0, 50);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.home:
			cancelSelection();
			break;

		case R.id.complete_btn:
			submitSelection();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back submits instead of cancelling; with no tag chosen it only shows a toast, and the
		// screen stays open.
		submitSelection();
	}

	private void submitSelection() {
		if (hasTagSelected()) {
			Intent intent = new Intent();
			// Tag names go into separate extras, while the ids of the two read slots are joined.
			// Slot 0 = ("A","3") and slot 1 = ("B","7") give kemutag_ids "3,7". If only slot 1 is
			// filled, the ids are "7" and kemutag1 is empty.
			String ids = "";
			if (tagAdapter.selectedIndexes[0] != -1) {
				Pair<String, String> item = (Pair<String, String>) tagAdapter
						.getItem(tagAdapter.selectedIndexes[0]);
				intent.putExtra("kemutag1", item.first);
				ids = item.second;
			} else {
				intent.putExtra("kemutag1", "");
			}
			if (tagAdapter.selectedIndexes[1] != -1) {
				Pair<String, String> item = (Pair<String, String>) tagAdapter
						.getItem(tagAdapter.selectedIndexes[1]);
				intent.putExtra("kemutag2", item.first);
				if (ids.equals("")) {
					ids = item.second;
				} else {
					ids += ("," + item.second);
				}
			} else {
				intent.putExtra("kemutag2", "");
			}
			intent.putExtra("kemutag_ids", ids);
			// The subject id is the second value of the subject at selectedPosition.
			intent.putExtra("subject_id",
					(String) ((Pair<String, String>) kemuAdapter
							.getItem(kemuAdapter.selectedPosition)).second);
			setResult(200, intent);
			super.releaseAndFinish();
		}
	}

	private void cancelSelection() {
		// Cancel uses result code -200 with no data.
		setResult(-200, null);
		super.releaseAndFinish();
	}

	private boolean hasTagSelected() {
		boolean hasSelected = false;

		// Scans every slot without stopping early; any slot other than -1 counts as a selection.
		for (int n = 0; n < tagAdapter.selectedIndexes.length; n++) {
			if (tagAdapter.selectedIndexes[n] != -1) {
				hasSelected = true;
			}
		}
		if (!hasSelected) {
			ToastUtils.showToastText("请至少选择一个标签");
		}
		return hasSelected;
	}

	void highlightItem(int position) {
		int left = kemuGrid.getLeft();
		int top = kemuGrid.getTop();
		View child = kemuGrid.getChildAt(position);
		kemuLayout.removeView(selectFrame);
		selectFrame = new ImageView(this);
		selectFrame.setBackgroundResource(R.drawable.guide_grade_selected_frame);
		// The frame extends 6 dp past the cell on every side. For example, a 100-pixel cell with a
		// 12-pixel pad gives a 124-pixel frame, shifted 12 pixels up and left.
		int xpad = CommonUtil.dpToPx(6);
		int width = child.getWidth() + (xpad << 1);
		int height = child.getHeight() + (xpad << 1);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);
		// Adding the grid's offset inside kemuLayout to the child's offset inside the grid places
		// the frame in kemuLayout's coordinates.
		params.leftMargin = left + child.getLeft() - xpad;
		params.topMargin = top + child.getTop() - xpad;
		kemuLayout.addView(selectFrame, params);
	}

	private class KemuClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			highlightItem(position);
			// The choice is stored before the tags are reloaded, so submit reads the subject id
			// that matches the shown tags.
			kemuAdapter.selectedPosition = position;
			kemuAdapter.notifyDataSetChanged();
			tagAdapter.setItems(questionData.tagMap.get(kemuItems.get(position).first));

			// Old tag selections are cleared because their indexes refer to the previous subject's
			// tag list.
			for (int n = 0; n < tagAdapter.selectedIndexes.length; n++) {
				tagAdapter.selectedIndexes[n] = -1;
			}
			tagAdapter.notifyDataSetChanged();
		}
	}

	private class TagClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {

			// Ends up holding either the slot that already has this position or the first free
			// slot, or -1 if neither exists.
			int handled = -1;

			for (int n = 0; n < tagAdapter.selectedIndexes.length; n++) {
				if (tagAdapter.selectedIndexes[n] == position) {
					handled = n;
					break;
				}
			}

			if (handled == -1) {
				for (int n = 0; n < tagAdapter.selectedIndexes.length; n++) {
					if (tagAdapter.selectedIndexes[n] == -1) {
						handled = n;
						break;
					}
				}
				if (handled != -1) {
					tagAdapter.selectedIndexes[handled] = position;
				} else {
					// Shown when every slot is already filled; the user must deselect a tag first.
					ToastUtils.showToastText("最多选择两个，请先点击其中选择的一个");
				}
			} else {
				// Clicking a tag that is already chosen frees its slot.
				tagAdapter.selectedIndexes[handled] = -1;
			}

			tagAdapter.notifyDataSetChanged();
		}
	}
}
