// Stand-in for the thin download manager's status listener (obfuscated name com.e.a.i).
package com.e.a;

public interface i {
	/** Download finished. */
	void a(int id);

	/** Download failed. */
	void a(int id, int errorCode, String errorMessage);

	/** Progress. */
	void a(int id, long totalBytes, long downloadedBytes, int progress);
}
