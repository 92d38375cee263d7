// Stand-in for the thin download manager (obfuscated name com.e.a.j): downloads each request with
// HttpURLConnection on a thread pool, writes the destination file and reports to the request's
// listener on the main thread. Status codes: 1 pending, 8 running, 16 done, 32 failed, 64 not found.
package com.e.a;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class j {
	static final int PENDING = 1, RUNNING = 8, SUCCESSFUL = 16, FAILED = 32, NOT_FOUND = 64;

	private final ExecutorService pool;
	private final Map<Integer, Integer> status = new ConcurrentHashMap<Integer, Integer>();
	private final AtomicInteger nextId = new AtomicInteger(1);
	private final Handler main = new Handler(Looper.getMainLooper());

	public j(int threadPoolSize) {
		pool = Executors.newFixedThreadPool(threadPoolSize);
	}

	/** Queues the request and returns its id. */
	public int a(final c request) {
		final int id = nextId.getAndIncrement();
		status.put(id, PENDING);
		// Requests run in the order they arrive on the fixed pool and the request's priority is
		// ignored, unlike the library, which orders its queue by priority.
		pool.execute(new Runnable() {
			public void run() {
				download(id, request);
			}
		});
		return id;
	}

	/** Status of a request. */
	public int b(int id) {
		Integer s = status.get(id);
		return s == null ? NOT_FOUND : s;
	}

	private void download(final int id, final c request) {
		status.put(id, RUNNING);
		File file = new File(request.destination.getPath());
		File part = new File(file.getPath() + ".part");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(request.source.toString()).openConnection();
			final int code = conn.getResponseCode();
			if (code / 100 != 2)
				throw new java.io.IOException("HTTP " + code);
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buf = new byte[8192];
				// No progress is reported while the bytes are copied, unlike the library, which
				// calls the progress callback during a download.
				for (int n; (n = in.read(buf)) != -1;)
					out.write(buf, 0, n);
			} finally {
				out.close();
				in.close();
			}
			if (!part.renameTo(file))
				throw new java.io.IOException("cannot write " + file);
			status.put(id, SUCCESSFUL);
			main.post(new Runnable() {
				public void run() {
					if (request.listener != null)
						request.listener.a(id);
				}
			});
		} catch (final Exception e) {
			part.delete();
			status.put(id, FAILED);
			main.post(new Runnable() {
				public void run() {
					if (request.listener != null)
						request.listener.a(id, FAILED, String.valueOf(e.getMessage()));
				}
			});
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
