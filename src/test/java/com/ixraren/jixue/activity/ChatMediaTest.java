/*
 * Drives the chat screen's photo and voice paths end to end against a stub backend, logged in as
 * the same student before each test. Each test opens one conversation with the shared open helper
 * and feeds media in, either through simulated activity results or through the touch sequence in
 * record. It then polls with until until the adapter, the backend's uploads map,
 * Chat.conversations or the local ChatMessageStore show the result. record needs ShadowMediaPlayer
 * info registered for the temp audio path before the finger is lifted, so the shadow player
 * reports ms as the clip's duration.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.activity.ChatActivityTest.open;
import static com.ixraren.jixue.activity.ChatActivityTest.row;
import static com.ixraren.jixue.activity.ChatActivityTest.until;
import static org.junit.Assert.assertArrayEquals;
import static com.ixraren.jixue.AppResources.ViewIds.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.db.ChatMessageStore;
import com.ixraren.jixue.media.AudioPlayer;
import com.ixraren.jixue.model.ChatMessage;
import com.ixraren.jixue.util.FileUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubbackend.Chat;
import stubbackend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
	/**
	 * Stub server from AppTestSupport; tests read its uploads map and swap entries in its routes
	 * map.
	 */
	StubBackend backend;

	@Before
	public void setUp() {
		// Logs in first, then takes the backend handle, so every test runs as the same student.
		AppTestSupport.login("13800000001", "123456");
		backend = AppTestSupport.backend();
	}

	/**
	 * Newest adapter row; only valid while the adapter holds a message, since an empty adapter
	 * gives index -1.
	 */
	static ChatMessage last(ChatActivity2 chat) {
		return chat.chatAdapter.getMessage(chat.chatAdapter.getCount() - 1);
	}

	/** Holds the talk button while the "microphone" records these bytes (ms long for the player), released at y. */
	static void record(ChatActivity2 chat, byte[] voice, int ms, int y) throws Exception {
		// The click switches the input bar to the hold-to-talk area before any touch is sent to
		// it.
		chat.findViewById(send_audio).performClick();
		View talk = chat.findViewById(input_audio_area);
		// ACTION_DOWN at (5,5) starts recording, and the file is written only once recordView
		// reports that it is recording.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		until(() -> chat.recordView.isRecording());
		// Overwrites the temp audio file with the given bytes; an empty array leaves a zero-length
		// file, which the last test uses to get the upload refused.
		Files.write(new File(FileUtil.tempAudioPath).toPath(), voice);
		// Keyed on the same path string the file was written to, so the duration lookup matches
		// that file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FileUtil.tempAudioPath), new ShadowMediaPlayer.MediaInfo(ms, 0));
		// Move and up carry event time ms and end at y: y=5 releases on the button, while y=-500
		// lies above it and drops the recording.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_MOVE, 5, y, 0));
		talk.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 5, y, 0));
	}

	@Test
	public void photoRoundTripsThroughUpload() throws Exception {
		ChatActivity2 chat = open(0, "王建国", "P:101:201", 101);
		chat.findViewById(send_extra).performClick();
		chat.findViewById(send_extra_image).performClick();
		File picked = File.createTempFile("picked", ".jpg");
		// Headless mode lets ImageIO encode the JPEG without a display.
		System.setProperty("java.awt.headless", "true");
		// A 64×48 RGB image is enough to give the picker a real JPEG file.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picked);
		// The first pending request is answered with the picked file's URI; the next one gets an
		// empty OK intent.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		// Polls until the newest row reaches type 2 with origin 3.
		until(() -> last(chat).type == 2 && last(chat).origin == 3);
		StubBackend.Upload upload = backend.uploads.get(last(chat).blobId);
		// The upload stored under the message's blobId must be named temp.jpg, be marked as an
		// image and have the URL the message carries.
		assertEquals(Arrays.asList("temp.jpg", true, upload.url), Arrays.asList(upload.filename, upload.isImage, last(chat).blobUrl));
		// a tap opens the picture
		until(() -> row(chat, image_layout, m -> m == last(chat)) != null);
		row(chat, image_layout, m -> m == last(chat)).performClick();
		Intent gallery = shadowOf(chat).getNextStartedActivity();
		// List toString gives "[url]", so this passes only if image_url holds exactly one entry,
		// the upload's URL.
		assertEquals(GalleryActivity.class.getName() + "[" + upload.url + "]",
				gallery.getComponent().getClassName() + gallery.getStringArrayListExtra("image_url"));
	}

	@Test
	public void voiceRoundTripsThroughUploadAndPlays() throws Exception {
		byte[] voice = "voice of student".getBytes();
		StubBackend.Upload teacherVoice;
		// Stores the teacher's clip under the backend's monitor before the chat opens.
		synchronized (backend) {
			teacherVoice = backend.storeUpload("answer.amr", "audio/amr", "voice of teacher".getBytes());
		}
		// Posted before opening the chat, so it comes back as the first message of the
		// conversation.
		Chat.post("P:102:201", 102, 3, "", teacherVoice.id, teacherVoice.url, teacherVoice.filename, 4);
		ChatActivity2 chat = open(0, "李芳", "P:102:201", 102);
		// A 3000 ms recording released on the button.
		record(chat, voice, 3000, 5);
		until(() -> last(chat).type == 3 && last(chat).origin == 3);
		// Index 1 is the student's message, after the pre-posted one; audio_length 3 is the 3000
		// ms in whole seconds.
		Map<String, Object> sent = Chat.conversations.get("P:102:201").get(1);
		assertEquals(3, sent.get("audio_length"));
		assertArrayEquals(voice, backend.uploads.get(sent.get("blob_id")).bytes);

		// the teacher's voice downloads as its row shows; a tap plays it in the player bar and marks it played
		String file = FileUtil.getExtraFilePath(teacherVoice.url, teacherVoice.filename);
		// The download path comes from the URL and filename; the test waits until that file is
		// non-empty.
		until(() -> new File(file).length() > 0);
		// Registered before the tap so the shadow player can prepare a 4000 ms clip from that
		// file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(4000, 0));
		// Picks the row sent by the peer, id 102.
		row(chat, audio_layout, m -> m.senderId == 102).performClick();
		until(() -> AudioPlayer.getInstance().getState() == AudioPlayer.STATE_PLAYING);
		assertEquals(View.VISIBLE, chat.findViewById(audio_controller).getVisibility());
		ArrayList<ChatMessage> stored = new ArrayList<>();
		// Reads the stored messages back; the first one's audioStatus must be 1 after the tap.
		ChatMessageStore.getInstance().queryMessages("P:102:201", stored, 101, 20, 0);
		assertEquals(1, stored.get(0).audioStatus);
	}

	@Test
	public void voicePulledBeforeItsSendReturnsIsListedOnce() throws Exception {
		// the server takes the voice message but answers 1.5 s late (wait() lets the chat's poll through meanwhile)
		StubBackend.Handler send = backend.routes.get("chat?action=send");
		// The first send call restores the original route, so only this one request is delayed.
		// Object.wait needs the backend's monitor, so this handler must run while the server holds
		// it.
		backend.routes.put("chat?action=send", r -> {
			backend.routes.put("chat?action=send", send);
			StubBackend.Resp resp = send.handle(r);
			backend.wait(1500);
			return resp;
		});
		ChatActivity2 chat = open(0, "赵明", "P:104:201", 104);
		record(chat, "see you".getBytes(), 2000, 5);
		ArrayList<ChatMessage> voices = new ArrayList<>();
		// Rebuilds the voice rows on each poll and stops once one has sendState 3 and one has
		// origin 3, which may be the same row.
		until(() -> {
			voices.clear();
			for (int i = 0; i < chat.chatAdapter.getCount(); i++)
				if (chat.chatAdapter.getMessage(i).type == 3) voices.add(chat.chatAdapter.getMessage(i));
			return voices.stream().anyMatch(m -> m.sendState == 3) && voices.stream().anyMatch(m -> m.origin == 3);
		});
		// One row in the adapter and one stored message prove the polled copy and the sent copy
		// were merged.
		assertEquals(1, voices.size());
		assertEquals(1, ChatMessageStore.getInstance().countMessages("P:104:201"));
	}

	@Test
	public void tooShortRecordingAndFailedUploadAreNotSent() throws Exception {
		ChatActivity2 chat = open(0, "张伟", "P:103:201", 103);
		// 400 ms on the button is refused with the too-short toast.
		record(chat, "ah".getBytes(), 400, 5);
		until(() -> "请重新录音，时长过短".equals(ShadowToast.getTextOfLatestToast()));
		// slid away from the button: dropped
		record(chat, "hello".getBytes(), 2000, -500);
		// Waits for the record overlay to close; the adapter must still be empty.
		until(() -> !chat.recordView.isShown());
		assertEquals(0, chat.chatAdapter.getCount());
		// nothing was recorded: the upload is refused and the row stays failed
		record(chat, new byte[0], 2000, 5);
		until(() -> "没有收到文件".equals(ShadowToast.getTextOfLatestToast()));
		// The empty upload leaves the row at sendState 2, and the backend never creates the
		// conversation.
		assertEquals(2, last(chat).sendState);
		assertTrue(!Chat.conversations.containsKey("P:103:201"));
	}
}
