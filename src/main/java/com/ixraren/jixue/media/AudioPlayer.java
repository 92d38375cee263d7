/*
 * Plays chat voice messages one at a time or through a playlist, and wraps a VoiceRecorder for
 * recording. One shared instance holds the MediaPlayer, the current message, the playlist with its
 * index, and the playback state. playCurrent passes an entry to playSong, and onCompletion marks
 * that entry played and moves on through playNext. When the list runs out, resetPlayback clears
 * it. A PlaybackListener hears of state, index, song and playlist changes. setPlaylist,
 * playCurrent, playPrevious, playNext and resetPlayback call it without a null check, so a
 * listener must be set before they run.
 */
package com.ixraren.jixue.media;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.db.ChatMessageStore;
import com.ixraren.jixue.model.ChatMessage;
import com.ixraren.jixue.util.FileUtil;
import com.ixraren.jixue.util.ToastUtils;
import com.ixraren.jixue.util.VoiceRecorder;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Act as Singleton.
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	public static final int STATE_IDLE = 0;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_PAUSED = 2;

	private static AudioPlayer instance = null;
	private int state = STATE_IDLE;
	private MediaPlayer player = null;
	private PlaybackListener listener;

	// all playing status
	private List<ChatMessage> playlist;
	private String playlistKey;
	private int playIndex;
	/**
	 * Position counted from the end of the playlist; after setPlayMode, playIndex + reverseIndex
	 * equals size - 1.
	 */
	private int reverseIndex;
	private ChatMessage currentSong;
	private MediaRecorder recorder;
	// record file
	private static String recordPath;

	private VoiceRecorder recorderHelper;

	public void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

	public void clearListener() {
		this.listener = null;
	}

	public int getPlayIndex() {
		return playIndex;
	}

	public void setReverseIndex(int index) {
		reverseIndex = index;
	}

	/**
	 * Mode 0 jumps to the first entry. Mode 2 turns reverseIndex back into a forward index: with 5
	 * entries and reverseIndex 1, playIndex becomes 3 and reverseIndex is recomputed as 5 - 3 - 1
	 * = 1. Any other mode keeps playIndex and only recomputes reverseIndex.
	 */
	public void setPlayMode(int mode) {
		if (playlist != null) {
			switch (mode) {
			case 0:
				playIndex = 0;
				break;
			case 2:
				playIndex = playlist.size() - reverseIndex - 1;
				break;
			default:
				break;
			}
			reverseIndex = playlist.size() - playIndex - 1;
		}
	}

	public static AudioPlayer getInstance() {
		if (instance == null) {
			synchronized (AudioPlayer.class) {
				// Double check
				if (instance == null) {
					instance = new AudioPlayer();
				}
			}
		}
		return instance;
	}

	private AudioPlayer() {
		// Writes the static recordPath in the constructor, so it is set once the first instance
		// exists.
		recordPath = FileUtil.tempAudioPath;
		recorderHelper = new VoiceRecorder(recordPath, 8000);
	}

	/**
	 * Returns true whatever happens inside the helper.
	 */
	public boolean startRecording() {
		recorderHelper.start();
		return true;
	}

	public void stopRecording() {
		recorderHelper.stop();
	}

	public static int getAudioDuration(String filePath) {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(filePath);
			player.prepare();
			// The player reports milliseconds, which are truncated to whole seconds, so 2999 ms
			// gives 2.
			int duration = player.getDuration() / 1000;
			player.release();
			return duration;
		} catch (IllegalArgumentException e) {
			if (TupoApplication.debug) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			if (TupoApplication.debug) {
				e.printStackTrace();
			}
		} catch (IllegalStateException e) {
			if (TupoApplication.debug) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			if (TupoApplication.debug) {
				e.printStackTrace();
			}
		}
		// Reached after any caught exception, so a result of 0 means either failure or a clip
		// shorter than one second.
		player.release();
		return 0;
	}

	public boolean playSong(ChatMessage audio) {
		String content = audio.getUrl();
		String fileId = audio.blobName;
		// Type 2 messages with no URL fall back to their blobId as the key. Other types show a
		// toast but still go on with the empty value.
		if (TextUtils.isEmpty(content)) {
			if (audio.type == 2) {
				content = String.valueOf(audio.blobId);
			} else {
				ToastUtils.showToastText("数据错误！");
			}
		}

		// Returns false while the file is absent; ensureDownloaded has already queued the download
		// by then.
		if (!AudioDownloader.getInstance()
				.ensureDownloaded(content, fileId)) {
			return false;
		}

		// Calling again for the message that is already playing stops it and returns true, so the
		// call works as a toggle.
		if (this.currentSong != null
				&& this.currentSong.blobId.equals(audio.blobId)
				&& audio.isPlaying) {
			// this song is already in playing
			stopPlayback();
			return true;
		} else {
			// Stops any earlier playback first, so only one MediaPlayer is ever held at a time.
			stopPlayback();
			// get file name.
			currentSong = audio;
			String file = FileUtil.getExtraFilePath(content, fileId);

			try {
				player = new MediaPlayer();
				player.setDataSource(file);
				player.setOnCompletionListener(this);
				player.setOnErrorListener(this);
				// prepare is synchronous and blocks the calling thread until the local file is
				// ready.
				player.prepare();
				player.start();
				audio.isPlaying = true;
				return true;
			} catch (Exception e) {
				// On failure the new player is released and cleared, but currentSong still refers
				// to this message.
				player.release();
				player = null;
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
			}
		}

		return false;
	}

	public void stopPlayback() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}

		if (currentSong != null) {
			currentSong.isPlaying = false;
		}
	}

	public double getAmplitude() {
		if (recorder != null) {
			return (recorder.getMaxAmplitude() / 2700.0);
		} else {
			// Returns 0 until a MediaRecorder has been created.
			return 0;
		}
	}

	private void prepareRecorder() {
		File file = new File(recordPath);
		if (file.exists()) {
			file.delete();
		}
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		recorder.setOutputFile(recordPath);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Without a playlist, only the state and the listener are updated.
		// Marks the entry played (0 to 1) in memory and in the store.
		if (this.playlist != null && this.playlist.get(this.playIndex).audioStatus == 0) {
			this.playlist.get(this.playIndex).audioStatus = 1;
			ChatMessageStore.getInstance().markAudioPlayed(playlistKey,
					this.playlist.get(this.playIndex).blobId);
		}
		// The state goes to idle before the listener gets the index; with a playlist, playNext
		// then starts the following entry.
		setState(STATE_IDLE);
		if (currentSong != null) {
			currentSong.isPlaying = false;
		}
		if (listener != null) {
			listener.onIndexChanged(playIndex);
		}

		if (playlist != null) {
			playNext();
		}
	}

	public void clearPlaylist() {
		if (playlist != null) {
			playlist = null;
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (currentSong != null) {
			currentSong.isPlaying = false;
		}
		if (listener != null) {
			listener.onPlaybackError();
		}
		// Returning false tells MediaPlayer the error was not handled, and MediaPlayer then calls
		// onCompletion.
		return false;
	}

	public void setPlaylist(List<ChatMessage> messages, int position, String userId) {
		// The listener hears of the change before the fields are set; position is not checked
		// here, because playCurrent checks it later.
		listener.onPlaylistChanged(true);
		this.playIndex = position;
		this.playlist = messages;
		this.playlistKey = userId;
	}

	public boolean playCurrent() {
		// An out-of-range index resets playback and drops the playlist instead of throwing.
		if (playlist != null && playlist.size() > playIndex && playIndex >= 0) {
			ChatMessage audio = playlist.get(playIndex);
			markPlayed(audio);
			listener.onSongChanged(audio);
			// The state is reported as playing even when playSong then returns false because a
			// download is pending.
			setState(STATE_PLAYING);
			return playSong(audio);
		} else {
			resetPlayback();
			return false;
		}
	}

	/**
	 * Resumes a paused song, otherwise starts the current entry of the playlist.
	 */
	public boolean play() {
		return state == STATE_PAUSED ? resumePlayback() : playCurrent();
	}

	// return true if playing previous song
	public boolean playPrevious() {
		stopPlayback();
		// Stepping back from the first entry stays at 0 and replays it; reverseIndex only grows
		// when the index really moved.
		playIndex--;
		if (playIndex >= 0) {
			reverseIndex++;
		} else {
			playIndex = 0;
		}
		listener.onStateChanged(STATE_PLAYING);
		return playCurrent();
	}

	// return true if playing next song
	public boolean playNext() {
		stopPlayback();
		// Needs a non-null playlist; moving past the last entry resets playback.
		playIndex++;
		if (playIndex < playlist.size()) {
			reverseIndex--;
			listener.onStateChanged(STATE_PLAYING);
			return playCurrent();
		} else {
			resetPlayback();
			return false;
		}
	}

	// return true if successful
	public boolean pausePlayback() {
		if (player != null) {
			setState(STATE_PAUSED);
			player.pause();
			return true;
		} else {
			return false;
		}
	}

	public boolean resumePlayback() {
		if (player != null) {
			setState(STATE_PLAYING);
			player.start();
			return true;
		} else {
			return false;
		}
	}

	public void resetPlayback() {
		stopPlayback();
		listener.onPlaylistChanged(false);
		if (playlist != null) {
			// Clamps the reported index to the last entry: with 3 entries and playIndex 3, it
			// reports 2.
			listener
					.onIndexChanged(playIndex > playlist.size() - 1 ? playlist
							.size() - 1 : playIndex);
		}
		setState(STATE_IDLE);
		// The playlist is cleared last, so the clamp above can still read its size.
		clearPlaylist();
	}

	/**
	 * The listener runs before the field changes, so getState inside onStateChanged still returns
	 * the old state.
	 */
	public void setState(int state) {
		if (listener != null) {
			listener.onStateChanged(state);
		}
		this.state = state;
	}

	public int getState() {
		return state;
	}

	/**
	 * Acts only on the first play (audioStatus 0). It reads playlist.size(), which playCurrent
	 * guarantees is non-null.
	 */
	private void markPlayed(ChatMessage audio) {
		if (audio.audioStatus == 0) {
			audio.audioStatus = 1;
			ChatMessageStore.getInstance().markAudioPlayed(playlistKey,
					audio.blobId);
			if (listener != null) {
				listener.onIndexChanged((playIndex > playlist.size() - 1 ? playlist
						.size() - 1 : playIndex));
			}
		}
	}

	/**
	 * Callbacks that AudioPlayer fires on the listener set through setListener.
	 */
	public interface PlaybackListener {
		void onSongChanged(ChatMessage audio);

		void onIndexChanged(int index);

		void onPlaylistChanged(boolean hasPlaylist);

		void onStateChanged(int state);

		void onPlaybackError();
	}
}
