/*
 * Static factory for the app's dialogs and popups: list pickers, two-button prompts, a password
 * dialog, an image pager, date and time pickers, and PopupWindows anchored to a view. Each method
 * builds, configures and shows its window itself, and several return it so the caller can dismiss
 * it later. The two-button prompts all go through one private builder, with a caller listener or
 * one of the package's dismiss listeners on the negative button. The date picker wires the
 * package's DatePickListener and TimePickListener so that both write their result into the same
 * TextView.
 */
package com.ixraren.jixue.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.adapter.BannerAdapter;
import com.ixraren.jixue.adapter.CommonIssueAdapter;
import com.ixraren.jixue.widget.datetime.DateTimeDialog;

import java.util.ArrayList;

public class DialogHelper {
	/**
	 * Callbacks for the two image sources, camera and gallery.
	 */
	public interface ImageSourceListener {
		abstract void onCamera();

		abstract void onGallery();
	}

	/**
	 * Receives the name and value of a picked list entry; createListDialog passes it to
	 * CommonIssueAdapter along with the list.
	 */
	public interface ItemPickListener {
		abstract void onClick(String name, String value);
	}

	/**
	 * Shows an AlertDialog with the dialog_list layout, the given title and a ListView fed by
	 * CommonIssueAdapter, then returns it so the caller can dismiss it.
	 */
	public static AlertDialog createListDialog(Context context, String title,
			final ArrayList<Pair<String, String>> list,
			final ItemPickListener listener) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// The dialog is shown first so that AlertDialog has already installed its own content;
		// setting the custom layout afterwards replaces that content.
		dialog.show();
		dialog.getWindow().setContentView(AppResources.layout.dialog_list);
		WindowManager.LayoutParams layoutParams = dialog.getWindow()
				.getAttributes();
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		// With more than six entries the window height is fixed at 400dp, so the list scrolls
		// inside it; with six or fewer the default height is kept.
		if (list.size() > 6)
			layoutParams.height = CommonUtil.dpToPx(400);
		dialog.getWindow().setAttributes(layoutParams);
		((TextView) dialog.getWindow().findViewById(AppResources.ViewIds.title))
				.setText(title);
		((ListView) dialog.getWindow().findViewById(AppResources.ViewIds.list))
				.setAdapter(new CommonIssueAdapter(context, list, listener));
		return dialog;
	}

	/**
	 * Builds and shows a titled message dialog, with the positive listener on btnPositive and the
	 * negative listener on btnNegative. Nothing is returned, so the dialog can only be closed
	 * through its buttons or the listeners.
	 */
	private static void showTwoButtonDialog(Context context,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener, String msg,
			String title, String btnPositive, String btnNegative) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setPositiveButton(btnPositive, positiveListener);
		builder.setNegativeButton(btnNegative, negativeListener);
		builder.show();
	}

	/**
	 * The positive button is take-photo (拍照) and the negative is gallery (图库); both choices go to
	 * caller-supplied listeners, so here the negative button is not a plain dismiss.
	 */
	public static void showImageSourceDialog(Context context,
			DialogInterface.OnClickListener clickListener,
			DialogInterface.OnClickListener dismisslistener) {
		showTwoButtonDialog(context, clickListener, dismisslistener, "请选择图片来源",
				"提示", "拍照", "图库");
	}

	/**
	 * The cancel button uses DefaultDismissListener, which only closes the dialog.
	 */
	public static void showUploadAvatarDialog(Context context,
			DialogInterface.OnClickListener clickListener) {
		showTwoButtonDialog(context, clickListener, new DefaultDismissListener(), "确认上传头像",
				"提示", "上传", "取消");
	}

	/**
	 * The cancel button uses ConfirmDismissListener, which only closes the dialog; msg is the only
	 * caller-supplied text.
	 */
	public static void showConfirmDialog(Context context,
			DialogInterface.OnClickListener clickListener, String msg) {
		showTwoButtonDialog(context, clickListener, new ConfirmDismissListener(), msg,
				"提示", "确定", "取消");
	}

	/**
	 * A plain Dialog with no title bar, where only the savepwd view gets clickListener; the
	 * returned dialog is what lets the caller close it from that listener.
	 */
	public static Dialog showNewPwdDialog(Context context,
			View.OnClickListener clickListener) {
		final Dialog dialog = new Dialog(context);
		// The no-title feature has to be requested before any content is set on the window.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setContentView(AppResources.layout.dialog_newpwd);
		dialog.getWindow().findViewById(AppResources.ViewIds.savepwd)
				.setOnClickListener(clickListener);
		dialog.show();
		return dialog;
	}

	/**
	 * Shows the image URLs or paths in imgs inside a ViewPager that fills the dialog window, and
	 * returns the dialog.
	 */
	public static Dialog showImagePagerDialog(Context context,
			ArrayList<String> imgs) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// This is requested before show(), because show() adds the dialog's content.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		ViewPager viewPager = new ViewPager(context);
		viewPager.setAdapter(new BannerAdapter(context, imgs));
		// Starts at page imgs.size() * 100, for example 300 for three images; an empty list starts
		// at 0.
		viewPager.setCurrentItem(imgs.size() * 100);
		dialog.getWindow().setContentView(viewPager);
		return dialog;
	}

	/**
	 * Opens a DateTimeDialog that starts at the current time with showCount passed through, and
	 * wires both the date and the time listener to the same TextView.
	 */
	public static void showDatePickerDialog(Context context, int showCount,
			TextView textView) {
		DateTimeDialog builder = new DateTimeDialog(context,
				System.currentTimeMillis(), showCount);
		builder.setOnDateSetListener(new DatePickListener(textView));
		builder.setOnTimeSetListener(new TimePickListener(textView));
		builder.show();
	}

	/**
	 * Delegates to the widget.self TimePickerDialog, passing h1, m1, h2 and the target TextView
	 * unchanged.
	 */
	public static void showTimePickerDialog(Context context, int h1, int m1,
			int h2, TextView textView) {
		com.ixraren.jixue.widget.self.TimePickerDialog builder = new com.ixraren.jixue.widget.self.TimePickerDialog(
				context, h1, m1, h2, textView);
		builder.show();
	}

	/**
	 * Shows the tipsId string just above attachTo, horizontally centred on it, and returns the
	 * popup. The tip resource id is stored as the action view's tag, so actionListener can read it
	 * back with getTag().
	 */
	public static PopupWindow showTipPopup(Context context, View attachTo,
			int tipsId, View.OnClickListener actionListener) {
		Resources R = context.getResources();
		String tips = R.getString(tipsId);
		Context mContext = context;
		int width = CommonUtil.dpToPx(78);
		int marginTop = CommonUtil.dpToPx(33);
		View contentView = LayoutInflater.from(mContext).inflate(
				AppResources.layout.dialog_pop_tips, null);
		PopupWindow mPopupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// An empty BitmapDrawable background together with outside-touchable lets a touch outside
		// the popup dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		TextView actionText = (TextView) mPopupWindow.getContentView()
				.findViewById(AppResources.ViewIds.action);
		actionText.setTag(tipsId);
		actionText.setText(tips);
		actionText.setOnClickListener(actionListener);
		// The x offset centres an assumed 78dp width, although the popup wraps its content: an
		// anchor 200px wide with width 156px gives 100 - 78 = 22. The y offset lifts the popup
		// above the anchor by the anchor's height plus 33dp: an anchor 96px tall with a 66px
		// margin gives -162.
		mPopupWindow.showAsDropDown(attachTo, attachTo.getWidth() / 2 - width
				/ 2, -(attachTo.getHeight() + marginTop));
		return mPopupWindow;
	}

	/**
	 * Shows a fixed-width menu below attachTo with four entries, each wired to its own listener,
	 * and returns it. isChecked only chooses the label of the first entry.
	 */
	public static PopupWindow showTitleMenuPopup(Context context,
			View attachTo, View.OnClickListener showTuanzhangListener,
			View.OnClickListener gotoNoticeListener,
			View.OnClickListener gotoXuetuanMemberListener,
			View.OnClickListener feedbackListener, boolean isChecked) {
		Context mContext = context;
		int width = context.getResources().getDimensionPixelOffset(
				AppResources.DimenRes.menu_title_item_width);
		int marginRight = CommonUtil.dpToPx(12);
		int marginTop = CommonUtil.dpToPx(3);
		View contentView = LayoutInflater.from(mContext).inflate(
				AppResources.layout.dialog_title_menu, null);
		PopupWindow mPopupWindow = new PopupWindow(contentView, width,
				LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();

		mPopupWindow
				.getContentView()
				.findViewById(AppResources.ViewIds.menu_show_teacher_chat_only)
				.setOnClickListener(showTuanzhangListener);
		mPopupWindow.getContentView()
				.findViewById(AppResources.ViewIds.menu_xuetuan_notice)
				.setOnClickListener(gotoNoticeListener);
		mPopupWindow.getContentView()
				.findViewById(AppResources.ViewIds.menu_xuetuan_member)
				.setOnClickListener(gotoXuetuanMemberListener);
		mPopupWindow.getContentView()
				.findViewById(AppResources.ViewIds.menu_feedback)
				.setOnClickListener(feedbackListener);

		TextView text = ((TextView) mPopupWindow
				.getContentView()
				.findViewById(
						AppResources.ViewIds.menu_show_teacher_chat_only_text));
		// When checked, the first entry reads chat_menu_show_all; otherwise it reads
		// chat_menu_show_tuanzhang.
		if (isChecked) {
			text.setText(AppResources.StringIds.chat_menu_show_all);
		} else {
			text.setText(AppResources.StringIds.chat_menu_show_tuanzhang);
		}

		// Places the popup's right edge marginRight to the left of the anchor's right edge. For a
		// 300px popup, a 100px anchor and a 24px margin, x = -(300 + 24 - 100) = -224, so the
		// right edge lands 24px inside the anchor's right edge.
		mPopupWindow.showAsDropDown(attachTo,
				-(mPopupWindow.getWidth() + marginRight - attachTo.getWidth()),
				marginTop);
		return mPopupWindow;
	}

	/**
	 * Same layout and placement as the title menu, but 125dp wide with two entries, zhi and card.
	 */
	public static PopupWindow showPayMenuPopup(Context context,
			View attachTo, View.OnClickListener onClickZhiListener,
			View.OnClickListener onClickCardListener) {
		Context mContext = context;
		int width = CommonUtil.dpToPx(125);
		int marginRight = CommonUtil.dpToPx(12);
		int marginTop = CommonUtil.dpToPx(3);
		View contentView = LayoutInflater.from(mContext).inflate(
				AppResources.layout.dialog_pay_menu, null);
		PopupWindow mPopupWindow = new PopupWindow(contentView, width,
				LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();

		mPopupWindow.getContentView()
				.findViewById(AppResources.ViewIds.menu_pay_zhi)
				.setOnClickListener(onClickZhiListener);
		mPopupWindow.getContentView()
				.findViewById(AppResources.ViewIds.menu_pay_card)
				.setOnClickListener(onClickCardListener);

		mPopupWindow.showAsDropDown(attachTo,
				-(mPopupWindow.getWidth() + marginRight - attachTo.getWidth()),
				marginTop);
		return mPopupWindow;
	}
}
