/*
 * Turns a list of UserInfo2 course entries into list rows for the course pager, one row per entry.
 * getView reuses a holder kept in the row's tag. It sets the title bar background by status and
 * the icons by type. It then fills the text fields through three private formatters that parse the
 * start time string and the duration.
 */
package com.ixraren.jixue.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.jixue.json.Models.UserInfo2;
import com.ixraren.jixue.student.R;

import java.util.ArrayList;

/**
 * Shows the course name, the start time, the duration in minutes and the type as the
 * online/offline flag.
 */
public class MyCourseAdapter extends BaseAdapter {

    private Context context;
    /**
     * This is the caller's list, held as given. CoursePagerAdapter calls notifyDataSetChanged on
     * this adapter after that list changes.
     */
    private ArrayList<UserInfo2> courses;

    public MyCourseAdapter(Context context, ArrayList<UserInfo2> courses) {
        this.context = context;
        this.courses = courses;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	UserInfo2 info = courses.get(position);
        CourseViewHolder holder = null;
        if( convertView == null ) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_mycourse_item,null);
            holder = new CourseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CourseViewHolder)convertView.getTag();
        }

        // Statuses 0 and 1 set the same background; any other status keeps the background the reused
        // row already had.
        switch (info.status) {
        case 0:
        	holder.titlebar.setBackgroundResource(R.drawable.item_unsolved_titlebar);
        	break;
        case 1:
        	holder.titlebar.setBackgroundResource(R.drawable.item_unsolved_titlebar);
        	break;
    	}
        
        // Any value other than "online" gets the offline icons; a null type throws here.
        if (info.type.equals("online")) {
	        holder.courseTagView.setImageResource(R.drawable.course_item_online_icon);
	        holder.courseIconView.setImageResource(R.drawable.course_item_online);
        } else {
	        holder.courseTagView.setImageResource(R.drawable.course_item_offline_icon);
	        holder.courseIconView.setImageResource(R.drawable.course_item_offline);
        }
        
        holder.courseView .setText(info.course);
        holder.dateView   .setText(formatDate(info.startTime));
        holder.timeView  .setText(formatTime(info.startTime));
        // duration is taken as minutes and shown as hours plus any remaining minutes.
        holder.durationView.setText("时长：" + formatDuration(info.duration));

        return convertView;
    }

    /**
     * Rounds to whole minutes, then splits the total into hours and remaining minutes. For
     * example, 95.4 rounds to 95 and gives 1小时35分钟, 45 gives 45分钟, and 120 gives 2小时. A zero
     * remainder always takes the hours form, so 0 gives 0小时.
     */
    private String formatDuration(double minutes) {
        long total = Math.round(minutes);
        long hours = total / 60;
        long mins = total % 60;
        if (mins == 0) {
            return hours + "小时";
        }
        return hours == 0 ? mins + "分钟" : hours + "小时" + mins + "分钟";
    }

    private String formatDate(String dateStr){
    	// expects a timestamp like yyyy-MM-ddTHH:mm:ss.SSSZ
    	String str = dateStr.split("\\.")[0];
    	// Cutting at the first dot drops the fraction and zone, and the part before T is the date.
    	// Splitting on dashes gives year, month and day, and the result keeps any leading zeros,
    	// so a month field of 03 shows as 03月. A string with no T still yields its whole text as
    	// the date part, but one with fewer than three dash fields throws.
    	String[] dates = str.split("T")[0].split("-");
    	
    	String str1 = dates[1] + "月";
    	String str2 = dates[2] + "日";
    	return str1 + str2;
    }
    
    private String formatTime(String timeStr){
    	// expects a timestamp like yyyy-MM-ddTHH:mm:ss.SSSZ
    	String str = timeStr.split("\\.")[0];
    	// The part after T holds the time, and its first two colon fields are the hour and minute;
    	// seconds are dropped. A string with no T throws here, because index 1 is then missing.
    	String[] dates = str.split("T")[1].split(":");
    	
    	String str1 = dates[0];
    	String str2 = dates[1];
    	return str1 + ":" + str2;
    }
    
    private class CourseViewHolder {
    	public RelativeLayout titlebar;
        public TextView courseView;
        public TextView statusView;
        public TextView dateView;
        public TextView timeView;
        public TextView durationView;
        public ImageView courseTagView;
        public ImageView courseIconView;

        public CourseViewHolder(View view) {
        	// getView calls setters on these views without null checks, so each id used here must
        	// exist in list_mycourse_item.
        	this.titlebar    = (RelativeLayout)view.findViewById(R.id.course_titlebar);
            this.courseView   = (TextView) view.findViewById(R.id.course);
            this.statusView   = (TextView) view.findViewById(R.id.status); 
            this.dateView     = (TextView) view.findViewById(R.id.date);
            this.timeView    = (TextView) view.findViewById(R.id.time);
            this.durationView = (TextView) view.findViewById(R.id.duration);
            
            this.courseTagView = (ImageView) view.findViewById(R.id.course_tag);
            this.courseIconView = (ImageView) view.findViewById(R.id.course_icon);

        }
    }
}
