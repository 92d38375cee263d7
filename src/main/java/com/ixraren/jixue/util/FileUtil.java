package com.ixraren.jixue.util;

import android.content.Context;

import com.ixraren.jixue.activity.TupoApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.text.DecimalFormat;

/**
 * Paths under the app's own directories: cache files (JSON caches, APK, crops) in cache/cache,
 * downloaded media (avatars, voice, attachments) in cache/extra, component data in files/.
 */
public class FileUtil {

	private static final File cacheDir;
	private static final File extraDir;
	private static final File dataDir;

	/**
	 * Camera capture and crop result; the chat moves it away before the next photo.
	 */
	public static final String tempPhotoPath;
	/**
	 * Voice recording in progress; the chat moves it away before the next one.
	 */
	public static final String tempAudioPath;

	static {
		Context context = TupoApplication.instance;
		cacheDir = new File(context.getCacheDir(), "cache");
		extraDir = new File(context.getCacheDir(), "extra");
		dataDir = context.getFilesDir();
		cacheDir.mkdirs();
		extraDir.mkdirs();
		dataDir.mkdirs();
		tempPhotoPath = new File(context.getCacheDir(), "temp.jpg").getAbsolutePath();
		tempAudioPath = new File(context.getCacheDir(), "temp.mp3").getAbsolutePath();
	}

	/**
	 * The key (a name or a URL) is hashed, so any key gives a plain file name.
	 */
	public static String getCachePath(String key) {
		return new File(cacheDir, hash(key)).getAbsolutePath();
	}

	public static String getExtraPath(String key) {
		return new File(extraDir, hash(key)).getAbsolutePath();
	}

	/**
	 * The file keeps its own name (and so its extension) behind the hashed key: the same key and
	 * name always give the same path.
	 */
	public static String getExtraFilePath(String key, String name) {
		return getExtraPath(key) + "_" + name;
	}

	public static String getDataPath(String name) {
		return new File(dataDir, name).getAbsolutePath();
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	/**
	 * Each line trimmed, joined without separators. A missing file throws.
	 */
	public static String readTrimmedLinesConcat(String path) throws Exception {
		return readLines(new FileInputStream(path));
	}

	/**
	 * "" when the asset is missing.
	 */
	public static String readAssetFile(String name) {
		try {
			return readLines(TupoApplication.instance.getAssets().open(name));
		} catch (Exception e) {
			if (TupoApplication.debug)
				e.printStackTrace();
			return "";
		}
	}

	public static long getCacheAndExtraSize() {
		return sizeOf(cacheDir) + sizeOf(extraDir);
	}

	public static boolean clearCacheAndExtraDirs() {
		return clearDir(cacheDir) & clearDir(extraDir);
	}

	/**
	 * 1023 gives "1023B", 1536 gives "1.50KB", 3145728 gives "3.00MB".
	 */
	public static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	private static String readLines(InputStream in) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line.trim());
			}
		} finally {
			reader.close();
		}
		return sb.toString();
	}

	private static long sizeOf(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? sizeOf(f) : f.length();
			}
		}
		return size;
	}

	private static boolean clearDir(File dir) {
		boolean ok = true;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					ok &= clearDir(f);
				}
				ok &= f.delete();
			}
		}
		return ok;
	}

	private static String hash(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(key.hashCode());
		}
	}
}
