/*
 * Shows one question's details and lets the student comment on it, grade the answer, or cancel the
 * question. initViews reads the issue and attachment lists held by AttachmentActivity, fills the
 * views, and uses issue.status to pick the status tag and which panels show. onClick switches
 * actionMode between comment (8) and review (7) editing and swaps the comment/review bar for the
 * cancel/confirm bar. Confirm posts a RequestTask whose reply comes back to onResult, matched by
 * request id. cancelComment, cancelReview and onBackPressed all read actionMode to decide how an
 * edit is left.
 */
package com.ixraren.jixue.student.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixraren.jixue.activity.AttachmentActivity;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.adapter.AttachmentAdapter;
import com.ixraren.jixue.adapter.CommentAdapter;
import com.ixraren.jixue.image.ImageLoaderHelper;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.json.Models.Attachment;
import com.ixraren.jixue.json.Models.Record;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.util.DialogHelper;
import com.ixraren.jixue.util.StringUtils;
import com.ixraren.jixue.util.ToastUtils;
import com.ixraren.jixue.widget.self.CommentListView;
import com.ixraren.jixue.widget.self.DrawableCenterTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 问题详情页面
 */
public class IssueDetailActivity extends AttachmentActivity {
	private TextView commentCountText, reviewGradeText;
	EditText commentInput, reviewInput;
	LinearLayout reviewLayout, commentLayout, commentOrReviewLayout,
			cancelOrConfirmLayout;
	private LinearLayout reviewDisplayLayout, countdownLayout;
	private GridView issueImageGrid, answerImageGrid, issueFileGrid,
			answerFileGrid;
	private ImageView tutorPhoto, issueTagIcon, titleRightIcon, reviewImage,
			reviewPhoto, placeholderImage;
	private TextView issueTitle, issueCost, issueContent, tutorName,
			answerTime, answerDesc, reviewerName, reviewTime, reviewContent;
	// 7: 评价模式, 8: 留言模式, 0: 无
	int actionMode;
	private CommentListView commentList;//评论列表
	private CommentAdapter commentAdapter;
	private RadioGroup commentRadioGroup;
	private TextView hourText, minuteText, secondText;
	/**
	 * A value of -1 means no grade is chosen; confirm in review mode sends nothing while it is
	 * still -1.
	 */
	int selectedScore = -1;
	private Attachment newComment;
	/**
	 * Parsed reply to the review request. It stays null if parsing fails, and onResult checks for
	 * that before filling the review display.
	 */
	private Record review;
	private DrawableCenterTextView commentButton;
	private DrawableCenterTextView reviewButton;
	
	/**
	 * Passed to the confirmation dialog that the title-bar delete icon opens.
	 */
	private DialogInterface.OnClickListener deleteConfirmListener = new IssueDetailCancelClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, R.layout.activity_issue_detail);
		
		TextView titleLeft=(TextView) findViewById(R.id.home_left);
		titleLeft.setText(R.string.title_activity_issue_detail);
		findViewById(R.id.home).setOnClickListener(this);
		initViews();
	}

	private void  initViews() {	
		// The delete icon is set up only for statuses 1 and 2; for every other status, bt_right
		// stays as the layout defines it.
		if (issue.status == 1 ||issue.status == 2) {
			titleRightIcon = (ImageView) findViewById(R.id.bt_right);
			titleRightIcon.setImageResource(R.drawable.title_delete);
			titleRightIcon.setVisibility(View.VISIBLE);
			titleRightIcon.setOnClickListener(this);
		}
		countdownLayout = (LinearLayout) findViewById(R.id.countdown_layout);
		hourText = (TextView) findViewById(R.id.hour_tv);
		minuteText = (TextView) findViewById(R.id.minute_tv);
		secondText = (TextView) findViewById(R.id.second_tv);
		issueTagIcon = (ImageView) findViewById(R.id.issue_tag);
		issueCost = (TextView) findViewById(R.id.issue_cost);
		issueTitle = (TextView) findViewById(R.id.issue_title);
		issueContent = (TextView) findViewById(R.id.issue_content);
		issueImageGrid = (GridView) findViewById(R.id.issue_image_grid);
		issueFileGrid = (GridView) findViewById(R.id.issue_file_grid);
		answerTime = (TextView) findViewById(R.id.answer_time);
		answerDesc = (TextView) findViewById(R.id.anwser_desc);
		answerImageGrid = (GridView) findViewById(R.id.answer_image_grid);
		answerFileGrid = (GridView) findViewById(R.id.answer_file_grid);
		tutorPhoto = (ImageView) findViewById(R.id.tutor_photo);
		tutorName = (TextView) findViewById(R.id.tutor_name);
		commentRadioGroup = (RadioGroup) findViewById(R.id.comment_radiogroup);
		reviewInput = (EditText) findViewById(R.id.review_tv);
		commentCountText = (TextView) findViewById(R.id.comment_text);
		commentInput = (EditText) findViewById(R.id.comment_tv);
		commentButton = (DrawableCenterTextView) findViewById(R.id.comment_btn);
		commentButton.setOnClickListener(this);
		reviewButton = (DrawableCenterTextView) findViewById(R.id.review_btn);
		reviewButton.setOnClickListener(this);

		commentList = (CommentListView) findViewById(R.id.comment_list);
		// The adapter is built on issue.comments itself. A comment added to that list in
		// onResult shows up after notifyDataSetChanged.
		commentAdapter = new CommentAdapter(this, issue.comments);
		commentList.setAdapter(commentAdapter); 
		// Runs again in onResult after a comment is added, so the list height follows its
		// row count.
		setListViewHeight(commentList);

		issueTitle.setText(issue.title);
		issueCost.setText(issue.cost + "");
		issueContent.setText(issue.text);
		// The shared adapter field is reassigned for each grid. Each grid keeps the adapter it was
		// given, and the field ends up pointing at the answer-file adapter.
		adapter = new AttachmentAdapter(this, issueImages);
		issueImageGrid.setAdapter(adapter);
		issueImageGrid.setOnItemClickListener(imageItemClickListener);
		adapter = new AttachmentAdapter(this, issueFiles);
		issueFileGrid.setAdapter(adapter);
		issueFileGrid.setOnItemClickListener(fileItemClickListener);
		adapter = new AttachmentAdapter(this, answerImages);
		answerImageGrid.setAdapter(adapter);
		answerImageGrid.setOnItemClickListener(imageItemClickListener);
		adapter = new AttachmentAdapter(this, answerFiles);
		answerFileGrid.setAdapter(adapter);
		answerFileGrid.setOnItemClickListener(fileItemClickListener);

		reviewLayout = (LinearLayout) findViewById(R.id.review_layout);
		
		reviewDisplayLayout = (LinearLayout) findViewById(R.id.review_display);
		reviewImage = (ImageView) findViewById(R.id.review_image);
		reviewPhoto = (ImageView) findViewById(R.id.review_photo);
		reviewerName = (TextView) findViewById(R.id.review_name);
		reviewTime = (TextView) findViewById(R.id.review_time);
		reviewGradeText = (TextView) findViewById(R.id.review);
		reviewContent = (TextView) findViewById(R.id.review_content);

		commentRadioGroup
				.setOnCheckedChangeListener(new IssueDetailCommentListener(this));

		commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
		// With no comments, the section keeps its layout visibility until the comment button opens
		// it.
		if (issue.comments.size() > 0) {
			commentLayout.setVisibility(View.VISIBLE);
			commentCountText.setText("评论(" + issue.comments.size() + ")");
		}
		
		// Status 20 is the only case that shows the review button, and 23–25 show the stored
		// review instead. A status not listed here keeps the layout defaults for the tag, the
		// countdown and the button.
		switch (issue.status) {
		case 1:
			countdownLayout.setVisibility(View.VISIBLE);
			issueTagIcon.setImageResource(R.drawable.issue_detail_unconfirm_tag);
			reviewButton.setVisibility(View.GONE);
			break;
		case 2:
			countdownLayout.setVisibility(View.VISIBLE);
			issueTagIcon.setImageResource(R.drawable.issue_detail_untaken_tag);
			reviewButton.setVisibility(View.GONE);
			break;
		case 4:
		case 5:
			countdownLayout.setVisibility(View.VISIBLE);
			issueTagIcon.setImageResource(R.drawable.issue_detail_unanswer_tag);
			reviewButton.setVisibility(View.GONE);
			break;
		case 10:
		case 11:
		case 13:
			issueTagIcon.setImageResource(R.drawable.issue_detail_unsolved_tag);
			reviewButton.setVisibility(View.GONE);
			break;
		case 12:
			issueTagIcon.setImageResource(R.drawable.issue_detail_overdue_tag);
			// Fills the clock digits once from the inherited hours, minutes and seconds.
			updateCountdown();
			reviewButton.setVisibility(View.GONE);
			break;
		case 20:
			issueTagIcon.setImageResource(R.drawable.issue_detail_solved_tag);
			reviewButton.setVisibility(View.VISIBLE);
			break;
		case 23:
		case 24:
		case 25:
			issueTagIcon.setImageResource(R.drawable.issue_detail_solved_tag);
			reviewButton.setVisibility(View.GONE);
			reviewDisplayLayout.setVisibility(View.VISIBLE);
			// Stored grades are scores 10, 5 and 0, shown as good, neutral and bad. Any other
			// score leaves the icon and label as laid out.
			switch (issue.reviewScore) {
			case 10:
				reviewImage.setImageResource(R.drawable.icon_review_good);
				reviewGradeText.setText("好评");
				break;
			case 5:
				reviewImage.setImageResource(R.drawable.icon_review_general);
				reviewGradeText.setText("中评");
				break;
			case 0:
				reviewImage.setImageResource(R.drawable.icon_review_bad);
				reviewGradeText.setText("差评");
				break;
			}
			// The reviewer photo is the logged-in student's own, taken from TupoApplication.user
			// rather than from the issue.
			ImageLoaderHelper.getInstance().displayImage(TupoApplication.user.studentInfo.photo, reviewPhoto);
			reviewerName.setText(issue.reviewName);
			reviewTime.setText(issue.reviewDatetime);
			reviewContent.setText(issue.reviewText);
			break;
		}
		tutorName.setText(issue.peerName);
		// The tutor photo is requested only when peerPhoto is not the empty string.
		if (!"".equals(issue.peerPhoto))
			ImageLoaderHelper.getInstance().displayImage(issue.peerPhoto, tutorPhoto);
		answerTime.setText(issue.answerTime);
		answerDesc.setText(issue.answerText);
		commentOrReviewLayout = (LinearLayout) findViewById(R.id.comment_or_review);
		cancelOrConfirmLayout = (LinearLayout) findViewById(R.id.cancle_or_confirm);
		findViewById(R.id.cancle_btn).setOnClickListener(this);
		findViewById(R.id.confirm_btn).setOnClickListener(this);

		// Focus goes to the title last, so neither input holds focus when the page opens.
		issueTitle.setFocusable(true);
		issueTitle.setFocusableInTouchMode(true);
		issueTitle.requestFocus();
	}

	@Override
	public void updateCountdown() {
		hourText.setText(StringUtils.padTwoDigits(hours));
		minuteText.setText(StringUtils.padTwoDigits(minutes));
		secondText.setText(StringUtils.padTwoDigits(seconds));

		if (hours == 0 && minutes == 0 && seconds == 0) {
			hourText.setBackgroundResource(R.drawable.overdue_clock_bg);
			minuteText.setBackgroundResource(R.drawable.overdue_clock_bg);
			secondText.setBackgroundResource(R.drawable.overdue_clock_bg);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_btn:
			// Logs an analytics event with an empty attribute map before entering comment mode.
			MobclickAgent.onEventValue(this, "myquestion_message", new HashMap(), 0);
			actionMode = 8;
			// initViews may leave the section hidden when there are no comments, so it is opened
			// here before the input is shown.
			if (commentLayout.getVisibility() == View.GONE) {
				commentLayout.setVisibility(View.VISIBLE);
			}
			commentInput.setVisibility(View.VISIBLE);
			commentInput.setFocusableInTouchMode(true);
			commentInput.setFocusable(true);
			commentInput.requestFocus();
			// Focus is requested first so that showSoftInput targets the comment input.
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(commentInput, 0);
			reviewLayout.setVisibility(View.GONE);
			commentOrReviewLayout.setVisibility(View.GONE);
			cancelOrConfirmLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.review_btn:
			MobclickAgent.onEventValue(this, "myquestion_grade", new HashMap(), 0);
			// Review mode hides only the comment input; the comment section and list stay as they
			// are.
			actionMode = 7;
			commentInput.setVisibility(View.GONE);
			reviewLayout.setVisibility(View.VISIBLE);
			commentOrReviewLayout.setVisibility(View.GONE);
			cancelOrConfirmLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.cancle_btn:
			// When actionMode is 0, neither branch runs and the tap does nothing.
			if (actionMode == 7) {
				cancelReview();
			} else if (actionMode == 8) {
				cancelComment();
			}
			break;
		case R.id.confirm_btn:
			if (actionMode == 7) {
				if (selectedScore != -1) {
					// Request id 6 is matched in onResult. Text is sent even when empty;
					// only the grade is required.
					new RequestTask(6,
							"http://api.example/api/v1.1/student/question?action=review",
							RequestTask.MODE_POST, this).execute("qid", issue.questionId
							+ "", "score", selectedScore + "", "text",
							reviewInput.getText().toString());
				} else {
					ToastUtils.showToastText("请先给出评价！");
				}
			} else if (actionMode == 8) {
				if (!TextUtils.isEmpty(commentInput.getText().toString())) {
					// Request id 5 is matched in onResult. Blank text is refused before any
					// request is made.
					new RequestTask(5,
							"http://api.example/api/v1.1/student/question?action=comment",
							RequestTask.MODE_POST, this).execute("qid", issue.questionId
							+ "", "text", commentInput.getText().toString());
				} else {
					ToastUtils.showToastText("留言内容不能为空！");
				}
			}
			break;
		case R.id.home:
			releaseAndFinish();
			break;
		case R.id.bt_right:
			showDeleteConfirm();
			break;
		}
	}

	private void showDeleteConfirm() {
		DialogHelper.showConfirmDialog(
				this, deleteConfirmListener, "确定取消难题吗？");
	}

	private void cancelComment() {
		// With an empty draft the edit ends at once. If comments exist, only the input is hidden
		// so the list stays visible; otherwise the whole section is hidden.
		if (commentInput.getText().toString().equals("")) {
			if (issue.comments.size() == 0) {
				commentLayout.setVisibility(View.GONE);
			} else {
				commentInput.setVisibility(View.GONE);
			}
			cancelOrConfirmLayout.setVisibility(View.GONE);
			commentOrReviewLayout.setVisibility(View.VISIBLE);

			actionMode = 0;
		} else {
			// With a non-empty draft, the dialog's listeners decide whether to discard it, and
			// actionMode is left unchanged here.
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("您确定放弃正在编辑的内容吗？")
					.setNegativeButton("取 消",
							new IssueDetailDialogCancelListener(this))
					.setPositiveButton("确 定",
							new IssueDetailClearTextListener(this)).create()
					.show();
		}
		// This runs in both branches, so the keyboard closes even while the discard dialog is
		// showing.
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
	}

	/**
	 * Same flow as cancelComment, but for the review panel. Only the text is checked, not
	 * selectedScore, so a chosen grade with empty text is left without asking, and the keyboard is
	 * not hidden.
	 */
	private void cancelReview() {
		if (reviewInput.getText().toString().equals("")) {
			reviewLayout.setVisibility(View.GONE);
			cancelOrConfirmLayout.setVisibility(View.GONE);
			commentOrReviewLayout.setVisibility(View.VISIBLE);
			actionMode = 0;
		} else {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("您确定放弃正在编辑的内容吗？")
					.setNegativeButton("取 消",
							new IssueDetailDismissListener(this))
					.setPositiveButton("确 定",
							new IssueDetailResetListener(this)).create()
					.show();
		}
	}

	@Override
	public void onResult(ApiResponse response) {
		// The base class sees the reply first. The rest runs only for CODE_OK, so a failed request
		// leaves the edit panel open with its text.
		super.onResult(response);
		if (response.result.resultCode == Result.CODE_OK) {
			switch (response.id) {
			// Request 3 is not sent from this class; when it succeeds, the page finishes with
			// result 20.
			case 3:
				setResult(20);
				releaseAndFinish();
				break;
			case 5:
				commentInput.setText("");
				commentInput.setVisibility(View.GONE);

				// If parsing throws, the list and the count stay unchanged, but the input and bars
				// are still reset below.
				try {
					newComment = ResponseParser
							.parseComment(response.result.resultString);
					issue.comments.add(newComment);
					commentAdapter.notifyDataSetChanged();
					setListViewHeight(commentList);
					commentCountText.setText("评论(" + issue.comments.size() + ")");
				} catch (Exception e) {
					e.printStackTrace();
				}

				commentOrReviewLayout.setVisibility(View.VISIBLE);
				cancelOrConfirmLayout.setVisibility(View.GONE);
				// Every successful request handled here sets result 20 for the calling screen.
				setResult(20);
				break;
			case 6:
				try {
					review = ResponseParser.parseMessage(response.result.resultString);
				} catch (Exception e) {
					e.printStackTrace();
				}
				reviewInput.setText("");
				reviewLayout.setVisibility(View.GONE);
				cancelOrConfirmLayout.setVisibility(View.GONE);
				commentOrReviewLayout.setVisibility(View.VISIBLE);
				reviewButton.setVisibility(View.GONE);
				reviewDisplayLayout.setVisibility(View.VISIBLE);
				if (review != null) {
				// The grade here comes from review.status 23/24/25, not from the 10/5/0 score that
				// initViews reads from the issue.
				switch (review.status) {
				case 23:
					reviewImage.setImageResource(R.drawable.icon_review_good);
					reviewGradeText.setText("好评");
					break;
				case 24:
					reviewImage.setImageResource(R.drawable.icon_review_general);
					reviewGradeText.setText("中评");
					break;
				case 25:
					reviewImage.setImageResource(R.drawable.icon_review_bad);
					reviewGradeText.setText("差评");
					break;
				}
				ImageLoaderHelper.getInstance().displayImage(review.photoUrl, reviewPhoto);
				reviewerName.setText(review.userName);
				reviewTime.setText(review.datetime);
				reviewContent.setText(review.text);
				}

				cancelOrConfirmLayout.setVisibility(View.GONE);
				setResult(20);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// While editing, Back takes the same cancel path as the cancel button, so a non-empty
		// draft always brings up the discard dialog.
		if (actionMode == 8) {
			cancelComment();
		} else if (actionMode == 7) {
			cancelReview();
		} else {
			releaseAndFinish();
		}
	}
}
