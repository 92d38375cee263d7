/*
 * Builds a teacher profile screen as one list of typed rows. setTeacher flattens a QuestionDetail
 * into DetailItem rows (header, section titles, text, xuetuan, article, best subject and review
 * rows) and notifies the list; appendReviews adds more review rows at the end. getView inflates
 * one layout per row type and binds it from the row's fields or, for the header, from the shared
 * teacher field, which the two click listeners also read along with context. setTeacher must run
 * before the header row is drawn, since teacher stays null until then.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.image.ImageLoaderHelper;
import com.ixraren.jixue.model.ItemViewHolder;
import com.ixraren.jixue.model.QuestionDetail;
import com.ixraren.jixue.model.UserBaseInfo;
import com.ixraren.jixue.model.Xuetuan;

import java.util.ArrayList;

public class TeacherDetailAdapter extends BaseAdapter {
	/**
	 * Row types double as the list's view type ids, so they must stay within
	 * 0..getViewTypeCount()-1; the list hands getView only a recycled view that was inflated for
	 * the same type.
	 */
	public final static int TYPE_TEACHER_INFO = 0;
	public final static int TYPE_TITLE = 1;
	public final static int TYPE_TEXT = 2;
	public final static int TYPE_SUBJECT = 3;
	public final static int TYPE_REVIEW = 4;
	public final static int TYPE_XUETUAN = 5;
	public final static int TYPE_MIJI = 6;
	public final static int TYPE_MIJI_MORE = 7;
	
	/**
	 * When true, the header shows the sign edit icon, makes the sign area open the sign editor,
	 * and shows a prompt in place of an empty sign.
	 */
	private boolean editable = false;
	
	/**
	 * One list row. Which fields matter depends on type: TITLE uses iconRes and titleRes, TEXT
	 * uses text, SUBJECT, REVIEW, XUETUAN and MIJI cast data to ReplyInfo, ReviewItem, Xuetuan and
	 * UserBaseInfo, and TEACHER_INFO and MIJI_MORE use only type.
	 */
	public static class DetailItem {
		public int type;
		public String text;
		public Object data;
		public int titleRes;
		public int iconRes;
		
		public DetailItem(int type) { this.type = type; }
		public DetailItem(int type, int iconRes, int titleRes) {
			this.type = type;	
			this.iconRes = iconRes;
			this.titleRes = titleRes;
		}
		public DetailItem(int type, String text) {
			this.type = type;
			this.text = text;
		}
		
		public DetailItem(int type, Object object) {
			this.type = type;
			this.data = object;
		}
	}
	
	/**
	 * One holder class serves every layout except the xuetuan row. Each getter calls findViewById
	 * on first use and caches the result; a getter for an id the inflated layout lacks gets null
	 * from findViewById and looks again on each call.
	 */
	private class TeacherDetailHolder {
		private View root;
		
		private ImageView photoView;
		private TextView likeView;
		private TextView teacherNameView;
		private TextView levelView;
		private TextView infoView;
		private TextView idView;
		private View signLayout;
		private View signEditView;
		private TextView signView;
		private TextView classHoursView;
		private TextView resolvedView;
		private TextView goodReviewView;
		private TextView costView;
		
		private ImageView iconView;
		private TextView nameView;
		private TextView abilityView;
		private TextView subjectNameView;
		private TextView subjectDescView;
		private TextView subjectDateView;
		
		private TextView reviewTextView;
		private TextView reviewNameView;
		private TextView reviewTimeView;
		private ImageView reviewImageView;
		private ImageView sourceImageView;
		
		public TeacherDetailHolder(View root) {
			this.root = root;
		}

		public ImageView getPhotoView() {
			if (photoView == null) {
				photoView = (ImageView) root.findViewById(AppResources.ViewIds.teacher_photo);
			}
			return photoView;
		}
		
		public TextView getLikeView() {
			if (likeView == null) {
				likeView = (TextView) root.findViewById(AppResources.ViewIds.teacher_like);
			}
			return likeView;
		}
		
		public TextView getTeacherNameView() {
			if (teacherNameView == null) {
				teacherNameView = (TextView) root.findViewById(AppResources.ViewIds.teacher_name);
			}
			return teacherNameView;
		}
		
		public TextView getLevelView() {
			if (levelView == null) {
				levelView = (TextView) root.findViewById(AppResources.ViewIds.teacher_level);
			}
			return levelView;
		}
		
		public TextView getInfoView() {
			if (infoView == null) {
				infoView = (TextView) root.findViewById(AppResources.ViewIds.teacher_info);
			}
			return infoView;
		}
		
		public TextView getIdView() {
			if (idView == null) {
				idView = (TextView) root.findViewById(AppResources.ViewIds.teacher_id);
			}
			return idView;
		}
		
		public View getSignLayout() {
			if (signLayout == null) {
				signLayout = root.findViewById(AppResources.ViewIds.teacher_sign_layout);
			}
			return signLayout;
		}
		
		public View getSignEditView() {
			if (signEditView == null) {
				signEditView = root.findViewById(AppResources.ViewIds.teacher_sign_edit);
			}
			return signEditView;
		}
		
		public TextView getSignView() {
			if (signView == null) {
				signView = (TextView) root.findViewById(AppResources.ViewIds.teacher_sign);
			}
			return signView;
		}
		
		public TextView getClassHoursView() {
			if (classHoursView == null) {
				classHoursView = (TextView) root.findViewById(AppResources.ViewIds.class_hours);
			}
			return classHoursView;
		}
		
		public TextView getResolvedView() {
			if (resolvedView == null) {
				resolvedView = (TextView) root.findViewById(AppResources.ViewIds.question_resolved);
			}
			return resolvedView;
		}
		
		public TextView getGoodReviewView() {
			if (goodReviewView == null) {
				goodReviewView = (TextView) root.findViewById(AppResources.ViewIds.good_review);
			}
			return goodReviewView;
		}
		
		public TextView getCostView() {
			if (costView == null) {
				costView = (TextView) root.findViewById(AppResources.ViewIds.course_cost);
			}
			return costView;
		}
		
		public ImageView getIconView() {
			if (iconView == null) {
				iconView = (ImageView) root.findViewById(AppResources.ViewIds.icon);
			}
			return iconView;
		}
		
		public TextView getNameView() {
			if (nameView == null) {
				nameView = (TextView) root.findViewById(AppResources.ViewIds.name);
			}
			return nameView;
		}
		
		public TextView getAbilityView() {
			if (abilityView == null) {
				abilityView = (TextView) root.findViewById(AppResources.ViewIds.ability_tv);
			}
			return abilityView;
		}
		
		public TextView getSubjectNameView() {
			if (subjectNameView == null) {
				subjectNameView = (TextView) root.findViewById(AppResources.ViewIds.subject_name);
			}
			return subjectNameView;
		}
		
		public TextView getSubjectDescView() {
			if (subjectDescView == null) {
				subjectDescView = (TextView) root.findViewById(AppResources.ViewIds.subject_desc);
			}
			return subjectDescView;
		}
		
		public TextView getSubjectDateView() {
			if (subjectDateView == null) {
				subjectDateView = (TextView) root.findViewById(AppResources.ViewIds.subject_date);
			}
			return subjectDateView;
		}
		
		public TextView getReviewTextView() {
			if (reviewTextView == null) {
				reviewTextView = (TextView) root.findViewById(AppResources.ViewIds.review_text);
			}
			return reviewTextView;
		}
		
		public TextView getReviewNameView() {
			if (reviewNameView == null) {
				reviewNameView = (TextView) root.findViewById(AppResources.ViewIds.review_name);
			}
			return reviewNameView;
		}
		
		public TextView getReviewTimeView() {
			if (reviewTimeView == null) {
				reviewTimeView = (TextView) root.findViewById(AppResources.ViewIds.review_time);
			}
			return reviewTimeView;
		}
		
		public ImageView getReviewImageView() {
			if (reviewImageView == null) {
				reviewImageView = (ImageView) root.findViewById(AppResources.ViewIds.review_image);
			}
			return reviewImageView;
		}
		
		public ImageView getSourceImageView() {
			if (sourceImageView == null) {
				sourceImageView = (ImageView) root.findViewById(AppResources.ViewIds.source_image);
			}
			return sourceImageView;
		}
		
	}
	
	/**
	 * Package-private so the click listeners can start activities from it.
	 */
	Context context;
	private ArrayList<DetailItem> items;
	
	/**
	 * Set only by setTeacher; read by the header row and by both click listeners.
	 */
	QuestionDetail teacher;
	
	public TeacherDetailAdapter(Context context, boolean editable) {
		super();		
		this.context = context;
		this.editable =  editable;
		items = new ArrayList<DetailItem>();
	}
	
	@Override
	public int getCount() { return this.items.size(); }

	/**
	 * Eight types, TYPE_TEACHER_INFO through TYPE_MIJI_MORE, so each gets its own recycling pool.
	 */
	@Override
	public int getViewTypeCount() { return 8; }
	
	/**
	 * Returns the row's type constant as is, relying on it lying in 0..7.
	 */
	@Override
	public int getItemViewType(int position) { return this.items.get(position).type; }

	@Override
	public Object getItem(int position) { return this.items.get(position); }

	@Override
	public long getItemId(int position) { return position; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		TeacherDetailHolder holder = null;
		// Each case inflates its layout only when no view is recycled and otherwise reads the
		// holder back from the tag; the tag cast matches because recycled views come from the same
		// type's pool.
		View view = convertView;
		
		DetailItem item = items.get(position);
		switch (item.type) {
		
		case TYPE_TEACHER_INFO:
			if (view == null) {
				view = LayoutInflater.from(context).inflate(AppResources.layout.layout_teacher_detail_info_new, null);
				holder = new TeacherDetailHolder(view);
				view.setTag(holder);
			}
			else {
				holder = (TeacherDetailHolder) view.getTag();
			}
			
			ImageLoaderHelper.getInstance().displayImage(this.teacher.photo, holder.getPhotoView());
			holder.getLikeView().setText(String.valueOf(this.teacher.goodReview));
			holder.getLevelView().setText("Lv." + String.valueOf(this.teacher.level));
			holder.getInfoView().setText(this.teacher.school + "/" + this.teacher.profession + "/" + this.teacher.education);
			holder.getIdView().setText("突破号: " + String.valueOf(this.teacher.userId));
			
			// seconds to hours, rounded up
			int workHours = this.teacher.totalSecondsOfLesson / 3600;
			// 7200 seconds give 2; 7201 give 2 plus 1 for the remainder, so 3; 0 gives 0.
			workHours = (this.teacher.totalSecondsOfLesson % 3600 == 0) ? workHours : (workHours + 1);
			holder.getClassHoursView().setText(String.valueOf(workHours));
			holder.getResolvedView().setText(String.valueOf(this.teacher.totalSolvedQuestions));
			holder.getGoodReviewView().setText(String.valueOf(QuestionDetail.percentOf(this.teacher)) + "%");
			holder.getTeacherNameView().setText(this.teacher.name);
			// onlinePrice is multiplied by 60 and truncated toward zero: 0.5 gives "30", 0.255
			// gives "15".
			holder.getCostView().setText("" + (int) (this.teacher.onlinePrice * 60.0));
			
			// A new listener is set on each bind; it opens the gallery on the teacher photo.
			holder.getPhotoView().setOnClickListener(new TeacherPhotoClickListener(this));
			
			// The prompt shows only for an editable, empty sign; otherwise signText is shown as
			// is, empty or not.
			if (TextUtils.isEmpty(this.teacher.signText) && this.editable) {
				holder.getSignView().setText("点击编辑自己的个性签名～");
			}
			else {
				holder.getSignView().setText(this.teacher.signText);
			}
			
			// Only the editable header gets the sign click listener; the edit icon is hidden
			// otherwise.
			if (this.editable) {
				holder.getSignEditView().setVisibility(View.VISIBLE);
				holder.getSignLayout().setOnClickListener(new SignEditClickListener(this));
			}
			else {
				holder.getSignEditView().setVisibility(View.GONE);
			}
			break;
		case TYPE_TITLE:
			if (view == null) {
				view = LayoutInflater.from(context).inflate(AppResources.layout.layout_teacher_detail_title_bar, null);
				holder = new TeacherDetailHolder(view);
				view.setTag(holder);
			}
			else {
				holder = (TeacherDetailHolder) view.getTag();
			}
			holder.getIconView().setImageResource(item.iconRes);
			// titleRes is a string resource id, so setText resolves it from resources.
			holder.getNameView().setText(item.titleRes);
			break;
		case TYPE_TEXT:
			if (view == null) {
				view = LayoutInflater.from(context).inflate(AppResources.layout.layout_teacher_detail_text, null);
				holder = new TeacherDetailHolder(view);
				view.setTag(holder);
			}
			else {
				holder = (TeacherDetailHolder) view.getTag();
			}
			// Every text row (subject names, introduction, experience) binds into the same
			// ability_tv view.
			holder.getAbilityView().setText(item.text);
			break;
		case TYPE_SUBJECT:
			if (view == null) {
				view = LayoutInflater.from(context).inflate(AppResources.layout.layout_teacher_detail_best_subject, null);
				holder = new TeacherDetailHolder(view);
				view.setTag(holder);
			}
			else {
				holder = (TeacherDetailHolder) view.getTag();
			}
			QuestionDetail.ReplyInfo replyInfo = (QuestionDetail.ReplyInfo) item.data;
			holder.getSubjectNameView().setText(replyInfo.subjectName);
			// Visibility is set on both branches because a recycled row may have been hidden for
			// an earlier subject with no description.
			if (TextUtils.isEmpty(replyInfo.description)) {
				holder.getSubjectDescView().setVisibility(View.GONE);
			}
			else {
				holder.getSubjectDescView().setVisibility(View.VISIBLE);
				holder.getSubjectDescView().setText(replyInfo.description);
			}
			break;
		case TYPE_REVIEW:
			if (view == null) {
				view = LayoutInflater.from(context).inflate(AppResources.layout.layout_teacher_detail_review, null);
				holder = new TeacherDetailHolder(view);
				view.setTag(holder);
			}
			else {
				holder = (TeacherDetailHolder) view.getTag();
			}
			QuestionDetail.ReviewItem reviewItem = (QuestionDetail.ReviewItem) item.data;
			
			// Scores 10, 5 and 0 pick the good, general and bad icon and label; any other score
			// sets neither view.
			switch (reviewItem.score) {
			case 10:
				holder.getReviewImageView().setImageResource(AppResources.DrawableRes.icon_review_good);
				holder.getReviewNameView().setText(context.getResources().getString(AppResources.StringIds.good_review));
				break;
			case 5:
				holder.getReviewImageView().setImageResource(AppResources.DrawableRes.icon_review_general);
				holder.getReviewNameView().setText(context.getResources().getString(AppResources.StringIds.general_review));
				break;
			case 0:
				holder.getReviewImageView().setImageResource(AppResources.DrawableRes.icon_review_bad);
				holder.getReviewNameView().setText(context.getResources().getString(AppResources.StringIds.bad_review));
				break;
			}
			
			// The review layout reuses the teacher_photo and teacher_name ids for the reviewer's
			// photo and name, so the same getters serve it.
			ImageLoaderHelper.getInstance().displayImage(reviewItem.photo, holder.getPhotoView());
			holder.getReviewTextView().setText(reviewItem.text);
			holder.getSourceImageView().setImageResource(reviewItem.getIconRes());
			holder.getTeacherNameView().setText(reviewItem.name);
			holder.getReviewTimeView().setText(reviewItem.createdAt);
			break;
		case TYPE_XUETUAN:
			// This type uses ItemViewHolder as its tag instead of TeacherDetailHolder; separate
			// type pools keep the two tag classes from meeting in one view.
			ItemViewHolder xuetuanHolder;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(AppResources.layout.list_teacher_xuetuan_item, null);
				xuetuanHolder = new ItemViewHolder(view);
				view.setTag(xuetuanHolder);
			}
			else {
				xuetuanHolder = (ItemViewHolder) view.getTag();
			}
			
			Xuetuan xuetuan = (Xuetuan) item.data;
			ImageLoaderHelper.getInstance().displayImage(xuetuan.photoUrl, xuetuanHolder.getPhotoView());
			xuetuanHolder.getTopView().setText(xuetuan.channelName);
			// A xuetuan counts as full once numOfUsers reaches maxNumOfUsers: 20/20 and 21/20 show
			// the full icon, 19/20 the other one.
			if (xuetuan.numOfUsers >= xuetuan.maxNumOfUsers) {
				xuetuanHolder.getCenterIconView().setImageResource(AppResources.DrawableRes.icon_tuan_list_full);
			}
			else {
				xuetuanHolder.getCenterIconView().setImageResource(AppResources.DrawableRes.icon_tuan_list_not_full);
			}
			xuetuanHolder.getCenterView().setText(xuetuan.numOfUsers + "/" + xuetuan.maxNumOfUsers);
			xuetuanHolder.getBottomView().setText(xuetuan.description);
			break;
		case TYPE_MIJI:
			if (view == null) {
				view = LayoutInflater.from(context).inflate(AppResources.layout.layout_teacher_detail_miji, null);
				holder = new TeacherDetailHolder(view);
				view.setTag(holder);
			}
			else {
				holder = (TeacherDetailHolder) view.getTag();
			}
			// Article rows reuse the subject name, description and date ids for title, summary and
			// update time.
			UserBaseInfo userBaseInfo = (UserBaseInfo) item.data;
			holder.getSubjectDateView().setText(userBaseInfo.updateTime);
			holder.getSubjectNameView().setText(userBaseInfo.title);
			holder.getSubjectDescView().setText(userBaseInfo.summary);
			break;
		// This row has a fixed layout with nothing to bind.
		case TYPE_MIJI_MORE:
			if (view == null) {
				view = LayoutInflater.from(context).inflate(AppResources.layout.layout_teacher_detail_miji_more, null);
				holder = new TeacherDetailHolder(view);
				view.setTag(holder);
			}
			else {
				holder = (TeacherDetailHolder) view.getTag();
			}
			break;
		}
		
		return view;
	}

	/**
	 * Rebuilds all rows from scratch in a fixed order: header; xuetuan title and one row per
	 * xuetuan; article title, first article and a more row; teach title with the joined subject
	 * names; ability title and introduction; best-subject title and rows; experience title and
	 * text; review title and reviews. Sections whose source is empty are left out, except the
	 * header and the teach section.
	 */
	public void setTeacher(QuestionDetail teacher) {
		this.items.clear();
		this.teacher = teacher;
		this.items.add(new DetailItem(TYPE_TEACHER_INFO));
		
		// sex 0 picks one title string and any other value the other; the title appears only when
		// there is at least one xuetuan.
		if (teacher.xuetuans.size() > 0) {
			if (teacher.sex == 0) {
				this.items.add(new DetailItem(TYPE_TITLE, AppResources.DrawableRes.icon_teacher_title_teach, AppResources.StringIds.teacher_title_xuetuan_mail));
			} else {
				this.items.add(new DetailItem(TYPE_TITLE, AppResources.DrawableRes.icon_teacher_title_teach, AppResources.StringIds.teacher_title_xuetuan_femail));
			}
		}
		
		for (int i = 0; i < teacher.xuetuans.size(); i ++) {
			this.items.add(new DetailItem(TYPE_XUETUAN, teacher.xuetuans.get(i)));
		}
		
		// Only the first article is listed, followed by the more row.
		if (teacher.articles.size() > 0) {
			this.items.add(new DetailItem(TYPE_TITLE, AppResources.DrawableRes.icon_find_miji, AppResources.StringIds.teacher_title_miji));
			this.items.add(new DetailItem(TYPE_MIJI, teacher.articles.get(0)));
			this.items.add(new DetailItem(TYPE_MIJI_MORE));
		}
		
		// Always added, so a teacher with no subjects still gets this title and a text row.
		this.items.add(new DetailItem(TYPE_TITLE, AppResources.DrawableRes.icon_teacher_title_teach, AppResources.StringIds.teacher_title_teach));
		
		// Joins every subjectName with a full-width comma and no trailing separator: a, b, c gives
		// "a，b，c".
		StringBuilder skills = new StringBuilder();
		// Records whether any subject is marked isBest; the best-subject section below is added
		// only then.
		boolean hasSubject = false;
		for (int i = 0; i < teacher.subjects.size(); i ++) {
			QuestionDetail.ReplyInfo replyInfo = teacher.subjects.get(i);
			if (replyInfo.isBest) {
				hasSubject = true;
			}
			skills.append(replyInfo.subjectName);
			if (i != teacher.subjects.size() - 1) {
				skills.append("，");
			}
		}
		// With no subjects the joined text is an empty string.
		this.items.add(new DetailItem(TYPE_TEXT, skills.toString()));
		
		if (!TextUtils.isEmpty(teacher.introduction)) {
			this.items.add(new DetailItem(TYPE_TITLE, AppResources.DrawableRes.icon_teacher_title_ability, AppResources.StringIds.teacher_title_ability));
			this.items.add(new DetailItem(TYPE_TEXT, teacher.introduction));
		}
		
		if (hasSubject) {
			this.items.add(new DetailItem(TYPE_TITLE, AppResources.DrawableRes.icon_teacher_title_subject, AppResources.StringIds.teacher_title_subject));
			// Only subjects with isBest get a row, in list order.
			for (int i = 0; i < teacher.subjects.size(); i ++) {
				QuestionDetail.ReplyInfo replyInfo = teacher.subjects.get(i);
				if (replyInfo.isBest) {
					this.items.add(new DetailItem(TYPE_SUBJECT, replyInfo));
				}
			}
		}
		
		if (!TextUtils.isEmpty(teacher.experience)) {
			this.items.add(new DetailItem(TYPE_TITLE, AppResources.DrawableRes.icon_teacher_title_experience, AppResources.StringIds.teacher_title_experience));
			this.items.add(new DetailItem(TYPE_TEXT, teacher.experience));
		}
		
		// Reviews come last, which lets appendReviews add more after them.
		if (!teacher.reviews.isEmpty()) {
			this.items.add(new DetailItem(TYPE_TITLE, AppResources.DrawableRes.icon_teacher_title_review, AppResources.StringIds.teacher_title_review));
			for (int i = 0; i < teacher.reviews.size(); i ++) {
				QuestionDetail.ReviewItem reviewItem = teacher.reviews.get(i);
				this.items.add(new DetailItem(TYPE_REVIEW, reviewItem));
			}
		}
		
		// One notify after all rows are in place, so the list redraws once.
		notifyDataSetChanged();
	}
	
	/**
	 * Adds each review as a row after the current last row and refreshes the list; no title row is
	 * added, so if setTeacher found no reviews the appended rows follow the previous section with
	 * no heading.
	 */
	public void appendReviews(ArrayList<QuestionDetail.ReviewItem> appending) {
		
		for (int i = 0; i < appending.size(); i ++) {
			QuestionDetail.ReviewItem reviewItem = appending.get(i);
			this.items.add(new DetailItem(TYPE_REVIEW, reviewItem));
		}
		
		notifyDataSetChanged();
	}
	
}
