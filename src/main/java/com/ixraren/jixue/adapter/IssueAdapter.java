/*
 * Binds issue Detail records to list rows, reusing inflated rows through a view holder kept in
 * each row's tag. Each bind sets the title bar and status text from the status code, shows a
 * countdown for some statuses, and fills in the created time, title, text, cost and comment count.
 * The countdown splits a seconds value into hours, minutes and seconds. When the hour part is
 * negative it swaps the digit backgrounds to an overdue drawable and otherwise restores the ones
 * captured at inflation.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.json.Models.Detail;
import com.ixraren.jixue.util.StatusMapper;
import com.ixraren.jixue.util.StringUtils;

import java.util.ArrayList;

public class IssueAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Detail> issues;

	public IssueAdapter(Context context, ArrayList<Detail> issues) {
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
		Detail item = issues.get(position);
		IssueViewHolder holder;
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(AppResources.layout.list_myissue_item, null);
			holder = new IssueViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (IssueViewHolder) view.getTag();
		}

		// status picks both the title bar background and the status text.
		holder.titleBar.setBackgroundResource(StatusMapper.getStatusTitleBar(item.status));
		holder.statusText.setText(StatusMapper.getStatusText(item.status));
		// The countdown appears only for status 1, 2, 4 or 5. Both branches set visibility
		// because a recycled row may still show the previous item's state.
		if (item.status == 1 || item.status == 2 || item.status == 5 || item.status == 4) {
			holder.countdownLayout.setVisibility(View.VISIBLE);
			setCountdown(holder, item.liveSeconds);
		} else {
			holder.countdownLayout.setVisibility(View.GONE);
		}
		holder.createTimeText.setText(formatDateTime(item.createTime));
		holder.titleText.setText(item.title);
		holder.contentText.setText(item.text);
		holder.costText.setText(String.valueOf(item.cost));
		// comments must be non-null; its size is shown as the comment count.
		holder.commentText.setText(String.valueOf(item.comments.size()));

		return view;
	}

	private class IssueViewHolder {
		public RelativeLayout titleBar; // 标题栏
		public LinearLayout countdownLayout; // 倒计时布局
		public TextView hourText; // 倒计时小时
		public TextView minuteText; // 倒计时分钟
		public TextView secondText; // 倒计时秒
		public Drawable hourBg, minuteBg, secondBg; // 倒计时默认背景
		public TextView createTimeText; // 创建时间
		public TextView statusText; // 状态
		public TextView titleText; // 标题
		public TextView contentText; // 问题内容
		public TextView costText; // 悬赏额
		public TextView commentText; // 评论数

		public IssueViewHolder(View view) {
			titleBar = (RelativeLayout) view.findViewById(AppResources.ViewIds.issue_titlebar);
			countdownLayout = (LinearLayout) view.findViewById(AppResources.ViewIds.countdown_layout);
			hourText = (TextView) view.findViewById(AppResources.ViewIds.hour_tv);
			minuteText = (TextView) view.findViewById(AppResources.ViewIds.minute_tv);
			secondText = (TextView) view.findViewById(AppResources.ViewIds.second_tv);
			// The layout's own digit backgrounds are saved here so that setCountdown can put them
			// back after a recycled row showed the overdue drawable.
			hourBg = hourText.getBackground();
			minuteBg = minuteText.getBackground();
			secondBg = secondText.getBackground();

			createTimeText = (TextView) view.findViewById(AppResources.ViewIds.create_time);
			statusText = (TextView) view.findViewById(AppResources.ViewIds.status);
			titleText = (TextView) view.findViewById(AppResources.ViewIds.title);
			contentText = (TextView) view.findViewById(AppResources.ViewIds.text);
			costText = (TextView) view.findViewById(AppResources.ViewIds.cost);
			commentText = (TextView) view.findViewById(AppResources.ViewIds.comment);
		}
	}

	/**
	 * Splits lastTime seconds by integer division. For example, 3725 gives hour 1, minute 2 and
	 * second 5. Because Java division truncates toward zero, -3725 gives -1, -2 and -5, and the
	 * negative hour selects the overdue backgrounds.
	 */
	public void setCountdown(IssueViewHolder holder, long lastTime) {
		int hour = (int) (lastTime / (60 * 60));
		int minute = (int) ((lastTime - hour * 60 * 60) / 60);
		int second = (int) (lastTime - hour * 60 * 60 - minute * 60);
		holder.hourText.setText(StringUtils.padTwoDigits(hour));
		holder.minuteText.setText(StringUtils.padTwoDigits(minute));
		holder.secondText.setText(StringUtils.padTwoDigits(second));
		// Both branches set all three backgrounds, so a recycled row never keeps the previous
		// item's look.
		if (hour < 0) {
			holder.hourText.setBackgroundResource(AppResources.DrawableRes.overdue_clock_bg);
			holder.minuteText.setBackgroundResource(AppResources.DrawableRes.overdue_clock_bg);
			holder.secondText.setBackgroundResource(AppResources.DrawableRes.overdue_clock_bg);
		} else {
			holder.hourText.setBackgroundDrawable(holder.hourBg);
			holder.minuteText.setBackgroundDrawable(holder.minuteBg);
			holder.secondText.setBackgroundDrawable(holder.secondBg);
		}
	}

	// 去掉小数秒部分，并将日期与时间之间的T替换为空格
	private String formatDateTime(String dateTime) {
		// Everything before the first '.' is split at 'T'. An input with no 'T' leaves a
		// one-element array, and reading datetimes[1] then throws ArrayIndexOutOfBoundsException.
		String[] datetimes = dateTime.split("\\.")[0].split("T");
		return datetimes[0] + " " + datetimes[1];
	}
}
