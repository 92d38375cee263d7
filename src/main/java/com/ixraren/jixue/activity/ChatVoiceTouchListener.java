/*
 * Drives press-and-hold voice recording on ChatActivity2's audio area. Pressing starts recording.
 * Moving outside the view plus a 50 dp margin shows the cancel hint, and moving back hides it.
 * Releasing stops recording and sends only if the finger was last inside. isPaused holds that
 * inside/outside state between events.
 */
package com.ixraren.jixue.activity;

import android.view.MotionEvent;
import android.view.View;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.util.CommonUtil;

class ChatVoiceTouchListener implements View.OnTouchListener {
    final ChatActivity2 chat;

    ChatVoiceTouchListener(ChatActivity2 chat) {
        this.chat = chat;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 50 dp converted to pixels, passed to CommonUtil.isTouchInsideOffset on each move.
        int offset = CommonUtil.dpToPx(50);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            chat.isPaused = true;
            chat.recordView.startRecording();
            chat.inputAudioArea.setImageResource(AppResources.DrawableRes.chat_audio_srea_back_pressed);
            break;
        case MotionEvent.ACTION_MOVE:
            if (CommonUtil.isTouchInsideOffset(v, event, offset)) {
                // Each branch acts only when the state flips, so the hint and the image are not
                // reset on every move event.
                if (!chat.isPaused) {
                    chat.recordView.showCancelHint(false);
                    chat.isPaused = true;
                    chat.inputAudioArea.setImageResource(AppResources.DrawableRes.chat_audio_srea_back_pressed);
                }
            } else {
                if (chat.isPaused) {
                    chat.recordView.showCancelHint(true);
                    chat.isPaused = false;
                    chat.inputAudioArea.setImageResource(AppResources.DrawableRes.chat_audio_srea_back_normal);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            chat.inputAudioArea.setImageResource(AppResources.DrawableRes.chat_audio_srea_back_normal);
            // The recording is sent only if the finger was inside and isRecording() still reports
            // true. A release outside stops recording without sending.
            if (chat.isPaused) {
                if (chat.recordView.isRecording()) {
                    chat.recordView.stopRecording();
                    chat.sendRecordedAudio();
                }
            } else {
                chat.recordView.stopRecording();
            }
            
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture stops the recording without sending.
            chat.inputAudioArea.setImageResource(AppResources.DrawableRes.chat_audio_srea_back_normal);
            chat.recordView.stopRecording();
            break;
        default:
            break;
        }
        // Returning true consumes the gesture, so MOVE, UP and CANCEL keep arriving here after
        // DOWN.
        return true;
    }
}
