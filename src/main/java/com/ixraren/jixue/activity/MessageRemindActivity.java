/*
 * Settings screen for message reminders. loadSwitchStates reads each stored flag once into a field
 * and shows the on drawable for those that are set. Each tap flips the field, swaps the button
 * between the on and off drawables, and writes the new value straight back to PrefsStore. onClick
 * reads only the fields, so screen, field and store stay in step as long as nothing else changes
 * the stored keys while this screen is open.
 */
package com.ixraren.jixue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixraren.jixue.R;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.media.PrefsStore;

/**
 * Four on/off switches stored in PrefsStore under accept_msg_flag, show_msg_flag, sound_flag and
 * vibrate_flag. accept_msg_flag defaults to off; the other three default to on, as NotificationHelper
 * reads them.
 */
public class MessageRemindActivity extends BaseActivity {

	/**
	 * In-memory mirrors of the four stored flags, filled by loadSwitchStates and flipped by
	 * onClick.
	 */
	private boolean acceptMsgFlag, showMsgFlag, soundFlag, vibrateFlag;
	
	private Button acceptMsgButton, showMsgButton, soundButton, vibrateButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, R.layout.activity_message_remind);
		((TextView)findViewById(R.id.home_left)).setText(R.string.title_activity_message_remind);
		findViewById(R.id.home).setOnClickListener(this);
		
		acceptMsgButton = (Button) findViewById(R.id.accept_msg_setting);
		acceptMsgButton.setOnClickListener(this);
		showMsgButton = (Button) findViewById(R.id.show_msg_setting);
		showMsgButton.setOnClickListener(this);
		soundButton = (Button) findViewById(R.id.sound_setting);
		soundButton.setOnClickListener(this);
		vibrateButton = (Button) findViewById(R.id.vibrate_setting);
		vibrateButton.setOnClickListener(this);
		
		// Must run after the four buttons are looked up, since it changes their backgrounds.
		loadSwitchStates();
	}
	
	private void loadSwitchStates() {
		acceptMsgFlag = PrefsStore.getInstance().getBoolean("accept_msg_flag", false);
		// Only the on state is drawn here; a flag that is off keeps the background set in the
		// layout.
		if (acceptMsgFlag) {
			acceptMsgButton.setBackgroundResource(R.drawable.switch_on_btn);
		}
		
		showMsgFlag = PrefsStore.getInstance().getBoolean("show_msg_flag", true);
		if (showMsgFlag) {
			showMsgButton.setBackgroundResource(R.drawable.switch_on_btn);
		}
		
		soundFlag = PrefsStore.getInstance().getBoolean("sound_flag", true);
		if (soundFlag) {
			soundButton.setBackgroundResource(R.drawable.switch_on_btn);
		}
		
		vibrateFlag = PrefsStore.getInstance().getBoolean("vibrate_flag", true);
		if (vibrateFlag) {
			vibrateButton.setBackgroundResource(R.drawable.switch_on_btn);
		}

	}

	@Override
	public void onClick(View v) {
		// Each switch branch follows the same pattern: with sound_flag true, a tap shows the off
		// drawable, sets the field to false and stores false; the next tap reverses all three.
		int id = v.getId();
		if (id == R.id.home) {
			// The home button closes without any further save, since every change is already
			// stored.
			releaseAndFinish();
		} else if (id == R.id.accept_msg_setting) {
			if (!acceptMsgFlag) {
				acceptMsgButton.setBackgroundResource(R.drawable.switch_on_btn);
				acceptMsgFlag = true;
				// Stored on every tap, so no separate save step is needed.
				PrefsStore.getInstance().putBoolean("accept_msg_flag", acceptMsgFlag);
			} else {
				acceptMsgButton.setBackgroundResource(R.drawable.switch_off_btn);
				acceptMsgFlag = false;
				PrefsStore.getInstance().putBoolean("accept_msg_flag", acceptMsgFlag);
			}
		} else if (id == R.id.show_msg_setting) {
			if (!showMsgFlag) {
				showMsgButton.setBackgroundResource(R.drawable.switch_on_btn);
				showMsgFlag = true;
				PrefsStore.getInstance().putBoolean("show_msg_flag", showMsgFlag);
			} else {
				showMsgButton.setBackgroundResource(R.drawable.switch_off_btn);
				showMsgFlag = false;
				PrefsStore.getInstance().putBoolean("show_msg_flag", showMsgFlag);
			}
		} else if (id == R.id.sound_setting) {
			if (!soundFlag) {
				soundButton.setBackgroundResource(R.drawable.switch_on_btn);
				soundFlag = true;
				PrefsStore.getInstance().putBoolean("sound_flag", soundFlag);
			}  else {
				soundButton.setBackgroundResource(R.drawable.switch_off_btn);
				soundFlag = false;
				PrefsStore.getInstance().putBoolean("sound_flag", soundFlag);
			}
		} else if (id == R.id.vibrate_setting) {
			if (!vibrateFlag) {
				vibrateButton.setBackgroundResource(R.drawable.switch_on_btn);
				vibrateFlag = true;
				PrefsStore.getInstance().putBoolean("vibrate_flag", vibrateFlag);
			} else {
				vibrateButton.setBackgroundResource(R.drawable.switch_off_btn);
				vibrateFlag = false;
				PrefsStore.getInstance().putBoolean("vibrate_flag", vibrateFlag);
			}
		}
	}

}
