package com.ixraren.jixue.widget.self;

import android.os.Handler;
import android.os.Message;

import com.ixraren.jixue.media.AudioPlayer;

class RecordTimerHandler extends Handler {
	final ChatRecordView owner;
	RecordTimerHandler(ChatRecordView owner){
		this.owner=owner;
	}
	@Override
	public void handleMessage(Message msg) {
		// Codes match ChatRecordView's STATE_START, STATE_STOP and STATE_CANCEL. Code 2 is the
		// one-second tick.
		switch (msg.what) {
		case 0:
			AudioPlayer.getInstance().startRecording();
			owner.seconds = 0;
			new Thread(owner.new RecordCountRunnable()).start();
			break;
		case 1:
			AudioPlayer.getInstance().stopRecording();
			break;
		case 2:
			// The count is shown before it is incremented, so the first tick reads "0s...".
			owner.ongoingText.setText(owner.seconds +"s...");
			owner.seconds++;
			break;
		}
	}
}
