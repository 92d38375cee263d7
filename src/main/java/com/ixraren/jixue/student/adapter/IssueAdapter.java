/*
 * Binds each Models.Detail to a list_myissue_item row and caches the row's child views in an
 * IssueHolder kept as the view's tag. getView maps the status through StatusMapper to the title
 * bar background and the label, and shows a countdown from liveSeconds through bindCountdown for
 * some statuses. It then fills in the creation time, title, text, cost and comment count.
 * bindCountdown relies on the holder having saved the layout's own clock backgrounds, so a
 * recycled row can switch between those and the overdue background.
 */
package com.ixraren.jixue.student.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.jixue.json.Models;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.util.StatusMapper;
import com.ixraren.jixue.util.StringUtils;

import java.util.ArrayList;

public class IssueAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Models.Detail> issues;

	public IssueAdapter(Context context, ArrayList<Models.Detail> issues) {

		this.context = context;
		this.issues = issues;
	}

	@Override
	public int getCount() {
		return issues.size();
	}

	@Override
	public Object getItem(int position) {
		return issues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IssueHolder holder;
		Models.Detail issue = issues.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_myissue_item, null);
			holder = new IssueHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (IssueHolder) convertView.getTag();
		}
		holder.titleBar.setBackgroundResource(StatusMapper
				.getStatusTitleBar(issue.status));
		holder.statusText.setText(StatusMapper.getStatusText(issue.status));
		// The countdown is shown only for status 1, 2, 4 and 5. It is explicitly hidden
		// otherwise because a recycled row may still have it visible.
		if (issue.status == 1 || issue.status == 2 || issue.status == 5
				|| issue.status == 4 ) {
			holder.countdownLayout.setVisibility(View.VISIBLE);
			bindCountdown(holder, issue.liveSeconds);
		} else {
			holder.countdownLayout.setVisibility(View.GONE);
		}
		holder.createTimeText.setText(formatTime(issue.createTime));
		holder.titleText.setText(issue.title);
		holder.bodyText.setText(issue.text);
		// String.valueOf is needed here, because setText with an int would be read as a string
		// resource id.
		holder.costText.setText(String.valueOf(issue.cost));
		// comments must not be null, and an empty list shows 0.
		holder.commentText.setText(String.valueOf(issue.comments.size()));
		return convertView;
	}

	public void bindCountdown(IssueHolder holder, long time) {
		// Splits the seconds into hours, minutes and seconds by integer division, e.g. 3725 gives
		// 1, 2 and 5.
		int hour = (int) (time / 3600);
		int min = (int) ((time - hour * 3600) / 60);
		int sec = (int) (time - hour * 3600 - min * 60);
		holder.hourText.setText(StringUtils.padTwoDigits(hour));
		holder.minuteText.setText(StringUtils.padTwoDigits(min));
		holder.secondText.setText(StringUtils.padTwoDigits(sec));
		// hour goes negative only when time is -3600 or less, because Java division truncates
		// toward zero. For example, -30 gives hour 0, min 0 and sec -30, and the normal
		// backgrounds stay.
		if (hour < 0) {
			holder.hourText.setBackgroundResource(R.drawable.overdue_clock_bg);
			holder.minuteText
					.setBackgroundResource(R.drawable.overdue_clock_bg);
			holder.secondText
					.setBackgroundResource(R.drawable.overdue_clock_bg);
		} else {
			// Restores the backgrounds that IssueHolder saved, so a recycled row that was overdue
			// loses the overdue look.
			holder.hourText.setBackgroundDrawable(holder.hourBg);
			holder.minuteText.setBackgroundDrawable(holder.minuteBg);
			holder.secondText.setBackgroundDrawable(holder.secondBg);
		}
	}

	private String formatTime(String time) {
		// Drops everything from the first '.' and then replaces the 'T' with a space, so a value
		// shaped date T time.fraction becomes "date time". A value with no 'T' makes str[1] throw
		// ArrayIndexOutOfBoundsException.
		String[] str = time.split("\\.");
		str = str[0].split("T");
		return str[0] + " " + str[1];
	}

	private class IssueHolder {

		public RelativeLayout titleBar;
		public LinearLayout countdownLayout;
		public TextView hourText, minuteText, secondText, createTimeText,
				statusText, titleText, bodyText, costText, commentText,shareText;
		public Drawable hourBg, minuteBg, secondBg;

		public IssueHolder(View convertView) {
			titleBar = (RelativeLayout) convertView
					.findViewById(R.id.issue_titlebar);
			countdownLayout = (LinearLayout) convertView
					.findViewById(R.id.countdown_layout);
			hourText = (TextView) convertView.findViewById(R.id.hour_tv);
			minuteText = (TextView) convertView.findViewById(R.id.minute_tv);
			secondText = (TextView) convertView.findViewById(R.id.second_tv);
			// These are captured once, when the row is first inflated, before bindCountdown can
			// replace them.
			hourBg = hourText.getBackground();
			minuteBg = minuteText.getBackground();
			secondBg = secondText.getBackground();
			createTimeText = (TextView) convertView
					.findViewById(R.id.create_time);
			statusText = (TextView) convertView.findViewById(R.id.status);
			titleText = (TextView) convertView.findViewById(R.id.title);
			bodyText = (TextView) convertView.findViewById(R.id.text);
			costText = (TextView) convertView.findViewById(R.id.cost);
			commentText = (TextView) convertView.findViewById(R.id.comment);
			shareText = (TextView) convertView.findViewById(R.id.share);
		}
	}

}
