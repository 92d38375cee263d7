/*
 * Overlay shown while a voice clip is recorded. startRecording shows it in its waiting state and
 * sends MSG_START to RecordAnimHandler. Releasing a touch on the overlay, or calling reset()
 * during a recording, ends the recording through stopRecording: the animation stops,
 * AudioPlayer.getInstance() is told to stop recording, and the view is hidden. While isRecording
 * holds, CountdownRunnable turns the remaining time into a timeout, warning or tick message once a
 * second. showCancelHint switches the look between release-to-cancel and the microphone animation.
 */
package com.ixraren.jixue.widget.self;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.media.AudioPlayer;

/**
 * 音频录制视图
 */
public class WidgetRecordView extends FrameLayout {

	// 最大录音时间
	private static final int MAX_DURATION = 61;

	// handler消息
	private static final int MSG_START = 0;
	/**
	 * Messages that CountdownRunnable chooses from the seconds left.
	 */
	private static final int MSG_TIMEOUT = 1;
	private static final int MSG_TICK = 2;
	private static final int MSG_WARNING = 3;

	private Context context;
	/**
	 * Created with this view; every message sent from here goes to it.
	 */
	private Handler handler = new RecordAnimHandler(this);

	// 录音监听器
	OnRecordListener listener;

	// 提示文字
	TextView tipText;
	// 时间文字
	TextView timeText;
	// 秒
	private TextView timeSign;
	// 图片
	ImageView imageView;
	// 动画
	AnimationDrawable animation;

	/**
	 * 经过的秒数
	 */
	int elapsedSeconds;
	/**
	 * 当前是否正在录音
	 */
	boolean isRecording;

	public WidgetRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		setBackgroundColor(getResources().getColor(AppResources.ColorRes.transparent));
		inflate(context, AppResources.layout.widget_record_view, this);
		tipText = (TextView) findViewById(AppResources.ViewIds.tip_text);
		timeText = (TextView) findViewById(AppResources.ViewIds.time_text);
		timeSign = (TextView) findViewById(AppResources.ViewIds.time_sign);
		imageView = (ImageView) findViewById(AppResources.ViewIds.image);
	}

	public void setOnRecordListener(OnRecordListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			stopRecording();
			break;
		}
		// Consumes every touch, so the views underneath get none while the overlay is visible.
		return true;
	}

	public void startRecording() {
		setVisibility(VISIBLE);
		elapsedSeconds = 0;
		// The countdown loop runs only while this is true, so something else must set it once
		// recording starts.
		isRecording = false;
		// The microphone drawable is set but not started here, and the animation field is left as
		// it was.
		imageView.setImageResource(AppResources.DrawableRes.anim_huatong);
		tipText.setText(AppResources.StringIds.record_text_start);
		timeText.setVisibility(VISIBLE);
		timeSign.setVisibility(VISIBLE);
		timeText.setText(AppResources.StringIds.record_text_wait);
		handler.sendEmptyMessage(MSG_START);
	}

	/**
	 * 完成一次录音
	 */
	public void stopRecording() {
		isRecording = false;
		// animation is set only once recording starts, so it can still be null here.
		if (animation != null)
			animation.stop();
		AudioPlayer.getInstance().stopRecording();
		setVisibility(GONE);
	}

	public boolean isRecording() {
		return isRecording;
	}

	/**
	 * Ends any recording in progress and hides the view, as when leaving voice input.
	 */
	public void reset() {
		// Stops only an active recording; the view is hidden either way.
		if (isRecording)
			stopRecording();
		setVisibility(GONE);
	}

	/**
	 * 录音期间每秒发送一次倒计时消息
	 */
	class CountdownRunnable implements Runnable {
		@Override
		public void run() {
			while (WidgetRecordView.this.isRecording) {
				try {
					// The loop reads elapsedSeconds but never changes it. Example: 51 elapsed
					// leaves 10 and ticks, 52 leaves 9 and warns, and 61 or more times out; the
					// timeout message is resent every second until isRecording turns false.
					int remindSeconds = MAX_DURATION - elapsedSeconds;
					if (remindSeconds <= 0) {
						// time out
						handler.sendEmptyMessage(MSG_TIMEOUT);
					} else if (remindSeconds < 10) {
						// warning
						handler.sendEmptyMessage(MSG_WARNING);
					} else {
						// tick it
						handler.sendEmptyMessage(MSG_TICK);
					}
					// An interrupt is caught below, and the loop carries on while isRecording is
					// true.
					Thread.sleep(1000);
				} catch (Exception e) {
					if (TupoApplication.debug)
						e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 录音回调
	 */
	public interface OnRecordListener {
		public void onRecordFinish();
	}

	/**
	 * 更新是否处于取消录音的状态
	 */
	public void showCancelHint(boolean isCancel) {
		if (isCancel) {
			if (animation != null)
				animation.stop();
			imageView.setImageResource(AppResources.DrawableRes.chat_record_delete);
			tipText.setText(AppResources.StringIds.record_text_release);
			// INVISIBLE rather than GONE keeps their space, so the layout does not shift when the
			// hint toggles.
			timeText.setVisibility(INVISIBLE);
			timeSign.setVisibility(INVISIBLE);
		} else {
			imageView.setImageResource(AppResources.DrawableRes.anim_huatong);
			// The drawable must be an AnimationDrawable; keeping it lets stopRecording and the
			// cancel branch stop it.
			animation = (AnimationDrawable) imageView.getDrawable();
			animation.start();
			tipText.setText(AppResources.StringIds.record_text_start);
			timeText.setVisibility(VISIBLE);
			timeSign.setVisibility(VISIBLE);
		}
	}

}
