package com.ixraren.jixue.util;

import android.media.MediaRecorder;

import com.ixraren.jixue.activity.TupoApplication;

import java.io.File;

/**
 * Records the microphone to one file (AMR narrow band in an MPEG-4 container), replacing the
 * previous recording on each start.
 */
public class VoiceRecorder {

	private final String path;
	private final int sampleRate;
	private MediaRecorder recorder;

	public VoiceRecorder(String path, int sampleRate) {
		this.path = path;
		this.sampleRate = sampleRate;
	}

	public synchronized void start() {
		stop();
		new File(path).delete();
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setAudioSamplingRate(sampleRate);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			if (TupoApplication.debug)
				e.printStackTrace();
			release();
		}
	}

	/**
	 * Does nothing when no recording runs. A take too short to hold any audio leaves no file.
	 */
	public synchronized void stop() {
		if (recorder == null)
			return;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			new File(path).delete();
		}
		release();
	}

	private void release() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}
}
