/*
 * Draws a vertical timeline of a student's events. Position 0 is a header row with the user's
 * photo. Later rows alternate between an even and an odd layout and show either the registration
 * time, held as a String item, or a FileInfo event such as a question or a lesson. Rows use an
 * EventViewHolder that finds its views lazily, and loadEventIcon decodes each row's icon,
 * shrinking it on even positions. The three view types make the list recycle a row only into a row
 * with the same layout.
 */
package com.ixraren.jixue.student.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.image.ImageLoaderHelper;
import com.ixraren.jixue.json.Models.FileInfo;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.student.widget.adapter.ListBaseAdapter;
import com.ixraren.jixue.util.AppConstants;
import com.ixraren.jixue.util.AppConstants.SubjectResources;

import java.util.List;

public class TimelineAdapter extends ListBaseAdapter<Object> {

	private LayoutInflater inflater;

	private Context context;

	/**
	 * This is the same list handed to the superclass; getCount and getView read it directly here.
	 */
	private List<Object> items;

	private final static int TYPE_HEADER = 0;
	private final static int TYPE_EVEN = TYPE_HEADER + 1;
	/**
	 * 0 is the header, 1 the even rows and 2 the odd rows; getViewTypeCount must stay at 3 to
	 * cover them all.
	 */
	private final static int TYPE_ODD = TYPE_EVEN + 1;

	private final static float IMAGE_SCALE = 0.75f;
	
	public TimelineAdapter(Context context, List<Object> items) {
		super(items);
		this.context = context;
		this.items = items;
	}

    public int getCount() {
        return items.size();
    }

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is tested before the even test. Positions 1, 2, 3 and 4 map to odd, even, odd
		// and even.
		if (position == 0)
			return TYPE_HEADER;
		else if (position % 2 == 0)
			return TYPE_EVEN;
		else
			return TYPE_ODD;
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the item's hashCode, so two equal items share an id.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EventViewHolder holder = null;
		switch (getItemViewType(position)) {
		case TYPE_HEADER: {
			// The photo is loaded only when the header is first inflated, so a recycled header
			// keeps the photo it already showed. TupoApplication.user and its studentInfo must be
			// set before this row is drawn.
			if (convertView == null) {
				inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.timeline_item_header,
						null);

				ImageView photo_view = (ImageView) convertView
						.findViewById(R.id.mine_photo);
				
				ImageLoaderHelper.getInstance().displayImage(TupoApplication.user.studentInfo.photo, photo_view);
				
			}
			// Returning here skips the foot line and the event binding below. holder stays null
			// only on this path, which is why the code after the switch can use it.
			return convertView;
		}
		case TYPE_EVEN: {
			if (convertView == null) {
				inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.timeline_item_even,
						null);
				holder = new EventViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (EventViewHolder) convertView.getTag();
			}
			break;
		}
		case TYPE_ODD: {
			if (convertView == null) {
				inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater
						.inflate(R.layout.timeline_item_odd, null);
				holder = new EventViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (EventViewHolder) convertView.getTag();
			}
			break;
		}
		}//end switch

		// The last row hides its connecting line so the timeline ends at that event. Every other
		// row sets the line visible again, because it may be a recycled former last row.
		if (position == items.size() - 1) {
			convertView.findViewById(R.id.foot_line).setVisibility(View.INVISIBLE);
		} else {
			convertView.findViewById(R.id.foot_line).setVisibility(View.VISIBLE);
		}

		Object object = items.get(position);
		String event_str = "";
		String detail_str = "";
		int image_resource = 0;

		// A String item is taken as the registration time. Only the date before T is shown, with a
		// fixed label and no detail line.
		if (object instanceof String) {
			String time = (String)object;
			holder.getTimeView().setText(time.split("T")[0]);
			holder.getEventView().setText("注册");
			holder.getDetailView().setVisibility(View.GONE);
			image_resource = R.drawable.event_register;
			holder.getImageView().setImageBitmap(loadEventIcon(position, image_resource));
		} else {
			FileInfo fileInfo = (FileInfo) object;
			// The detail view is shown again here because a recycled row may come from the String
			// branch, which hid it.
			holder.getDetailView().setVisibility(View.VISIBLE);
			// The subject is looked up by the code held in course; only the Question branch uses
			// it.
			SubjectResources subjectRes = AppConstants.SUBJECT_INFO_BY_CODE.get(String.valueOf(fileInfo.course));

			// A type that matches none of the three branches gets empty event and detail text,
			// and the image view keeps whatever icon the reused row had.
			if (fileInfo.type.equals("Question")) {
				event_str = "我向" + fileInfo.tutorName + "请教了";
				detail_str = "1道" + context.getResources().getString(subjectRes.courseRes) + "题";
				image_resource = subjectRes.eventRes;
				holder.getImageView().setImageBitmap(loadEventIcon(position, image_resource));
			} else if (fileInfo.type.equals("OnlineLesson")) {
				event_str = "我跟" + fileInfo.tutorName + "学习了";
				// duration is shown as a number of minutes.
				detail_str = fileInfo.duration + "分钟线上课程";
				image_resource = R.drawable.event_onlinelesson;
				holder.getImageView().setImageBitmap(loadEventIcon(position, image_resource));
			} else if (fileInfo.type.equals("OfflineLesson")) {
				event_str = "我跟" + fileInfo.tutorName + "学习了";
				detail_str = fileInfo.duration + "分钟上门课程";
				image_resource = R.drawable.event_offlinelesson;
				holder.getImageView().setImageBitmap(loadEventIcon(position, image_resource));
			}
			
			// startTime holds the timestamp here; only the date before 'T' is shown.
			holder.getTimeView().setText(fileInfo.startTime.split("T")[0]);
			holder.getEventView().setText(event_str);
			holder.getDetailView().setText(detail_str);
		}
		
		return convertView;
	}

	/**
	 * Decodes the drawable anew on every call. On even positions the icon is scaled by
	 * IMAGE_SCALE, so an 80 by 80 icon becomes 60 by 60, while odd positions keep full size. The
	 * header at position 0 never calls this method.
	 */
	public Bitmap loadEventIcon(int position, int resource) {
		Bitmap eventIcon = BitmapFactory.decodeResource(
				context.getResources(), resource);
		
		if ((position % 2) == 0) {
			int width = eventIcon.getWidth();
			int height = eventIcon.getHeight();
			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(IMAGE_SCALE, IMAGE_SCALE);
			// 得到新的图片
			eventIcon = Bitmap.createBitmap(eventIcon, 0, 0, width,
					height, matrix, true);
		}
		return eventIcon;
	}

	/**
	 * Each child view is found on its first request and then cached. Both event layouts must hold
	 * the ids event_time, event, detail and even_image, and getView also needs foot_line in them.
	 */
	static class EventViewHolder {
		private TextView timeView;
		private TextView eventView;
		private TextView detailView;
		private ImageView imageView;

		private View itemView;

		public EventViewHolder(View view) {
			this.itemView = view;
		}

		public TextView getTimeView() {
			if (timeView == null) {
				timeView = (TextView) itemView.findViewById(R.id.event_time);
			}
			return timeView;
		}

		public TextView getEventView() {
			if (eventView == null) {
				eventView = (TextView) itemView.findViewById(R.id.event);
			}
			return eventView;
		}

		public TextView getDetailView() {
			if (detailView == null) {
				detailView = (TextView) itemView.findViewById(R.id.detail);
			}
			return detailView;
		}

		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) itemView.findViewById(R.id.even_image);
			}
			return imageView;
		}
	}

}
