package com.ixraren.jixue.widget.self;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.activity.TupoApplication;

/**
 * Hold-to-record panel. Pressing the icon records, and lifting or dragging off it stops. Cancel,
 * redo or ok then decide what happens next.
 */
public class ChatRecordView extends FrameLayout implements View.OnClickListener {



	private com.ixraren.jixue.listener.Callback recordListener;
	private ImageView icon;
	private View releaseView;
	private TextView lengthText;
	private Context context;

	public ChatRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		inflate(this.context,
				AppResources.layout.widget_chat_record, this);

		this.icon = (ImageView) findViewById(AppResources.ViewIds.back_ongoing);
		this.icon.setOnTouchListener(this.touchListener);
		this.releaseView = findViewById(AppResources.ViewIds.bacl_release);
		this.ongoingText = (TextView) findViewById(AppResources.ViewIds.text_ongoing);
		this.lengthText = (TextView) findViewById(AppResources.ViewIds.text_length);
		this.releaseView.setOnClickListener(this);
		findViewById(AppResources.ViewIds.bt_cancel).setOnClickListener(this);
		findViewById(AppResources.ViewIds.bt_redo).setOnClickListener(this);
		findViewById(AppResources.ViewIds.bt_ok).setOnClickListener(this);
	}

	public void setOnRecordListener(com.ixraren.jixue.listener.Callback callback) {
		this.recordListener = callback;
	}

	/**
	 * An UP anywhere not taken by a child hides the panel. Returning true keeps events from
	 * reaching views behind it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_UP:
			hide();
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		int cid = v.getId();
		if (cid == AppResources.ViewIds.bacl_release) {

		} else if (cid == AppResources.ViewIds.bt_cancel) {

			hide();
		} else if (cid == AppResources.ViewIds.bt_redo) {

			reset();
		} else if (cid == AppResources.ViewIds.bt_ok) {



			this.recordListener.onFinish();
			hide();
		}
	}
	private static final int STATE_START = 0;
	private static final int STATE_STOP = 1;
	private static final int STATE_CANCEL = 2;
	TextView ongoingText;

	final void startRecording() {
		// The recorder starts 500 ms after the press, while the views switch to the recording
		// state at once.
		timerHandler.sendMessageDelayed(timerHandler.obtainMessage(STATE_START), 500);
		ongoingText.setVisibility(View.VISIBLE);
		ongoingText.setText("sddssd");
		recording = true;
		this.icon.setImageResource(AppResources.DrawableRes.record_pressed);
	}

	final void stopRecording() {
		timerHandler.sendEmptyMessage(STATE_STOP);
		ongoingText.setVisibility(View.GONE);
		recording = false;
		// seconds counts the handler's one-second ticks, so this shows how many have passed so
		// far.
		lengthText.setText(seconds + "s");
		this.icon.setVisibility(View.GONE);
		this.releaseView.setVisibility(View.VISIBLE);
	}

	/**
	 * Back to the first screen for a new take. seconds is left alone and is reset when the next
	 * recording starts.
	 */
	public void reset() {
		setVisibility(View.VISIBLE);

		this.icon.setVisibility(View.VISIBLE);
		this.releaseView.setVisibility(View.GONE);
		this.icon.setImageResource(AppResources.DrawableRes.record_normal);
		ongoingText.setVisibility(View.GONE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	boolean recording;
	int seconds;

	/**
	 * Runs on its own thread and only posts ticks, one second apart, so the handler does the view
	 * updates. It ends once recording is false.
	 */
	class RecordCountRunnable implements Runnable {
		@Override
		public void run() {
			while (recording) {
				try {
					timerHandler.sendEmptyMessage(STATE_CANCEL);
					Thread.sleep(1000);
				} catch (Exception e) {
					if (TupoApplication.debug)
						e.printStackTrace();
				}
			}
		}
	}

	private android.view.View.OnTouchListener touchListener = new RecordTouchListener(this);

	private Handler timerHandler = new RecordTimerHandler(this);
}
