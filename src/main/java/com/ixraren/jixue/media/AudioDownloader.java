/*
 * Decides for each URL whether its audio file can be used locally, and starts a download through
 * the shared downloader when it cannot. ensureDownloaded first checks for the file at the path
 * FileUtil builds from the URL and file id. It then checks the task id remembered for that URL,
 * and records any new task in two maps that link URLs and task ids. Only one instance is made,
 * through getInstance, and the callback methods have empty bodies.
 */
package com.ixraren.jixue.media;

import android.net.Uri;

import com.e.a.c;
import com.e.a.i;
import com.e.a.j;
import com.ixraren.jixue.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AudioDownloader implements i {
	private static AudioDownloader instance;
	private j downloader;
	/**
	 * Holds the most recent task id for each URL; a new task for the same URL replaces the old
	 * entry.
	 */
	private HashMap<String, Integer> taskIds;
	private HashMap<Integer, String> urlByTaskId;
	private static final int NO_TASK = -1;
	private static final int STATUS_PENDING = 1;

	private AudioDownloader() {
		downloader = new j(1);
		taskIds = new HashMap<String, Integer>();
		urlByTaskId = new HashMap<Integer, String>();
	}

	public static AudioDownloader getInstance() {
		if (instance == null) {
			synchronized (AudioDownloader.class) {
				// Double check
				if (instance == null) {
					instance = new AudioDownloader();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns true only when the file can be used now. False means a task is still running or one
	 * was just queued, so callers try again later.
	 */
	public synchronized boolean ensureDownloaded(String url, String fileId) {
		boolean downloaded = false;
		// check file existence first.
		final String filePath = FileUtil.getExtraFilePath(url, fileId);
		File file = new File(filePath);
		downloaded = file.exists();
		int status = NO_TASK;
		if (taskIds.get(url) == null)
			status = NO_TASK;
		else
			status = taskIds.get(url);

		if (status == NO_TASK) {
			if (downloaded) {
				return true;
			}
		} else {
			// Values 1, 2, 4 and 8 report not ready and 16 reports ready. Value 64 with the file
			// absent, and any other value, drop out of the switch and queue a fresh task.
			switch (downloader.b(status)) {
			case STATUS_PENDING:
			case 2:
			case 4:
			case 8:
				return false;
			case 16:
				return true;
			case 64:
				if (downloaded) {
					return true;
				}
			default:
				break;
			}
		}

		// not downloaded yet, create new download task.
		Uri source = Uri.parse(url);
		Uri destFile = Uri.parse(filePath);

		c request = new c(source).b(destFile)
				.a(c.a_2.HIGH).a(this);

		int taskId = downloader.a(request);

		taskIds.put(url, taskId);
		urlByTaskId.put(taskId, url);
		return false;
	}

	/**
	 * Stops after the first match, because removing from taskIds and then stepping the same entry
	 * iterator would throw ConcurrentModificationException.
	 */
	public void forgetTask(int taskId) {
		for (Map.Entry<String, Integer> entry : taskIds.entrySet()) {
			if (entry.getValue() == taskId) {
				taskIds.remove(entry.getKey());
				break;
			}
		}
	}

	@Override
	public void a(int id) {

	}

	@Override
	public void a(int id, int errorCode, String errorMessage) {
	}

	@Override
	public void a(int id, long bytesReceived, long reference, int progress) {
	}
}
