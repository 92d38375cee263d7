package com.ixraren.jixue.widget.self;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;

import com.ixraren.jixue.media.AudioPlayer;

class RecordAnimHandler extends Handler {
	final WidgetRecordView owner;
	RecordAnimHandler(WidgetRecordView owner){
		this.owner=owner;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Starts recording, the timer thread and the frame animation together. The image's
		// drawable must be an AnimationDrawable.
		case 0:
			AudioPlayer.getInstance().startRecording();
			owner.isRecording = true;
			new Thread(owner.new CountdownRunnable()).start();
			owner.animation = (AnimationDrawable) owner.imageView.getDrawable();
			owner.animation.start();
			break;
		case 1:
			owner.stopRecording();
			owner.listener.onRecordFinish();
			break;
		case 2:
			owner.timeText.setText(owner.elapsedSeconds + "");
			owner.elapsedSeconds++;
			break;
		// Like 2, but also shows the time left against 60 seconds, using the count after
		// increment. After showing 10, the tip reads 60 - 11 + 1 = 50.
		case 3:
			owner.timeText.setText(owner.elapsedSeconds + "");
			owner.elapsedSeconds++;
			owner.tipText.setText("您还可以录"+(60 - owner.elapsedSeconds + 1) + "秒");
			break;
		}
	}
}
