/*
 * Provides one shared HTTP layer for the app: a lazily created singleton wraps a single pooled
 * Apache HttpClient, which form posts, GETs, image fetches and multipart uploads all use, with
 * form and upload work handed to HttpUtils. Image fetches send the cookie kept by PrefsStore, and
 * getCachedBitmap puts a URL-keyed disk cache in front of the network fetch. Static helpers read
 * connectivity from the application's ConnectivityManager and open plain HttpURLConnection
 * streams, including an APK download that reports byte progress to a dialog.
 */
package com.ixraren.jixue.media;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.model.ApiResult;
import com.ixraren.jixue.util.FileUtil;
import com.ixraren.jixue.util.ImageUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class NetClient {
	/**
	 * Codes returned by getNetworkType, from 0 for no usable network to 2 for Wi-Fi.
	 */
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_MOBILE = 1;
	public static final int NETWORK_WIFI = 2;
	
    private static final String CHARSET = HTTP.UTF_8;
    
	/**
	 * - 请求超时时间(毫秒); - 连接超时时间(毫秒);
	 */
	private static final int SOCKET_TIMEOUT = 30000;
	/**
	 * Both timeouts apply to the pooled HttpClient and to the HttpURLConnection helpers, so
	 * changing them affects every request path.
	 */
	private static final int CONNECT_TIMEOUT = 60000;

	/**
	 * Volatile so the double-checked locking in getInstance never hands another thread a partly
	 * built instance.
	 */
	private static volatile NetClient instance = null;
	/**
	 * Gives each downloadApk call in this process a new file name (0updata.apk, 1updata.apk, ...);
	 * it restarts at 0 with the process.
	 */
	private static int fileCounter = 0;

	private String serverUrl;
	/**
	 * Built once per instance, so every request method shares the same pool and settings.
	 */
	private HttpClient httpClient = createHttpClient();

	private NetClient() {
	}

	/**
	 * Requests through this client wait at most 20 s for a pooled connection and use at most 200
	 * connections in total and 20 per host.
	 */
	public synchronized static HttpClient createHttpClient() {
		BasicHttpParams params = new BasicHttpParams();
		// The user agent joins app version name and code, channel, device id, model with spaces
		// stripped and SDK level with single spaces, so the model must not add extra fields.
		String userAgent = "client.example" + " " + TupoApplication.versionName + " "
				+ TupoApplication.versionCode + " " + TupoApplication.channel + " android"
				+ " " + "phone" + " " + TupoApplication.deviceId + " "
				+ Build.MODEL.replaceAll(" ", "") + " " + Build.VERSION.SDK;
		HttpProtocolParams.setUserAgent(params, userAgent);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		// Requests that carry a body send an Expect: 100-continue header and wait for the server
		// before sending it.
		HttpProtocolParams.setUseExpectContinue(params, true);

		/* 从连接池中取连接的超时时间 */
		ConnManagerParams.setTimeout(params, 20000L);
		/* 连接池 */
		ConnManagerParams.setMaxTotalConnections(params, 200);

		/* 连接超时时间 */
		HttpConnectionParams.setConnectionTimeout(params, NetClient.CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, NetClient.SOCKET_TIMEOUT);

		/* 设置每个路由的最大并发连接数 */
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(
				20));

		// Only http on port 80 and https on port 443 are registered, so URLs with other schemes
		// cannot be executed by this client.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// The thread-safe manager lets background threads run requests on the shared client at the
		// same time.
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		HttpClient client = new DefaultHttpClient(cm, params);
		HttpProtocolParams.getUserAgent(client.getParams());
		return client;
	}

	public static NetClient getInstance() {
		if (instance == null) {
			synchronized (NetClient.class) {
				if (instance == null) {
					instance = new NetClient();
				}
			}
		}
		return instance;
	}

	public ApiResult postForm(String url, Map<String, String> params) {
		return HttpUtils.postForm(httpClient, url, params, true);
	}
	public ApiResult postFormWithCookie(String url, Map<String, String> params) {
		return HttpUtils.postFormWithCookie(httpClient, url, params);
	}

	public ApiResult get(String url, Map<String, String> params) {
		return HttpUtils.getString(httpClient, url, params);
	}

	/**
	 * 获取http的bitmap
	 */
	public Bitmap fetchBitmap(String url) {
		Bitmap bitmap = null;
		HttpGet httpGet = new HttpGet(url);
		// The stored cookie goes with each image request so protected images load with the user's
		// session.
		httpGet.addHeader("Cookie", PrefsStore.getInstance().getCookie());
		InputStream inputStream = null;
		try {
			HttpResponse response = httpClient.execute(httpGet);
			inputStream = response.getEntity().getContent();
			// The body is decoded only on status 200; for any other status null is returned.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				bitmap = BitmapFactory.decodeStream(inputStream);
			}
		} catch (Exception e) {
			if (TupoApplication.debug) {
				e.printStackTrace();
			}
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
			}
			// Aborting in finally frees the connection whether or not the body was read.
			httpGet.abort();
		}
		return bitmap;
	}

	public Bitmap getCachedBitmap(String url) {
		Bitmap bitmap = null;
		// The cache path comes from the URL, so the same URL always maps to the same file.
		String cachePath = FileUtil.getExtraPath(url);
		File file = new File(cachePath);
		if (file.exists()) {
			// Cached files are decoded down-sampled to notification icon size, while a fresh
			// download below is returned at full size.
			bitmap = ImageUtils.decodeSampledFile(cachePath,
					ImageUtils.notifyIconSize, ImageUtils.notifyIconSize);
			if (bitmap != null) {
				return bitmap;
			} else {
				// A cached file that fails to decode is deleted and the image is fetched again
				// over the network.
				file.delete();
			}
		}

		HttpGet httpGet = new HttpGet(url);
		FileOutputStream fileOutputStream = null;
		try {
			httpGet.addHeader("Cookie", PrefsStore.getInstance().getCookie());
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				bitmap = BitmapFactory.decodeStream(response.getEntity().getContent());
				fileOutputStream = new FileOutputStream(cachePath);
				// PNG is lossless, so the 90 quality value has no effect on the cached file.
				bitmap.compress(CompressFormat.PNG, 90, fileOutputStream);
			}
		} catch (Exception e) {
			if (TupoApplication.debug) {
				e.printStackTrace();
			}
		} finally {
			try {
				fileOutputStream.close();
			} catch (Exception e) {
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
			}
			httpGet.abort();
		}
		return bitmap;
	}

	public String uploadFile(String url, String path) throws Exception {
		File file = new File(path);
		FileBody fb = new FileBody(file);
		return HttpUtils.uploadFile(httpClient, url, fb);
	}
	public String uploadImageFromUri(String url, String title, String path) throws Exception {
		// The path is parsed as a content or file Uri, decoded to a bitmap, re-encoded as JPEG at
		// quality 75 and sent from memory under the given title.
		Bitmap bitmap = ImageUtils.decodeUri(Uri.parse(path));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.JPEG, 75, out);
		byte[] bb = out.toByteArray();
		ByteArrayBody fb = new ByteArrayBody(bb , title);
		return HttpUtils.uploadFile(httpClient, url, fb);
	}
	public String uploadBitmap(String url, String title, Bitmap bitmap) throws Exception {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.JPEG, 75, out);
		byte[] bb = out.toByteArray();
		ByteArrayBody fb = new ByteArrayBody(bb , title);
		return HttpUtils.uploadFile(httpClient, url, fb);
	}

	/**
	 * 检查网络连接类型
	 */
	public static int getNetworkType() {
		// Starts as NETWORK_NONE, which is also the result when a network is active but neither
		// mobile nor Wi-Fi reports CONNECTED.
		int netType = 0;
		ConnectivityManager connectivity = (ConnectivityManager) TupoApplication.instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			netType = NETWORK_NONE;
		} else {
			NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
			if (networkInfo == null) {
				netType = NETWORK_NONE;
			} else {
				if (!networkInfo.isAvailable()) {
					netType = NETWORK_NONE;
				} else {
					// 无移动网络的设备上 getNetworkInfo 会返回 null
					NetworkInfo mobileInfo = connectivity.getNetworkInfo(
							ConnectivityManager.TYPE_MOBILE);
					State gprs = mobileInfo != null ? mobileInfo.getState() : null;
					// Mobile is checked first, so a device with both mobile and Wi-Fi connected
					// reports NETWORK_MOBILE.
					if (NetworkInfo.State.CONNECTED == gprs) {
						netType = NETWORK_MOBILE;
					} else {
						NetworkInfo wifiInfo = connectivity.getNetworkInfo(
								ConnectivityManager.TYPE_WIFI);
						State wifi = wifiInfo != null ? wifiInfo.getState() : null;
						if (NetworkInfo.State.CONNECTED == wifi) {
							netType = NETWORK_WIFI;
						}
					}
				}
			}
		}

		return netType;
	}
	
	public static boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) TupoApplication.instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
		// With no active network the result is false; otherwise it is the availability of that
		// network.
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}else {
			return false;
		}
	}

	public static InputStream fetchStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(SOCKET_TIMEOUT);
		conn.setDoInput(true);
		conn.setRequestMethod("GET"); // 请求方式
		// Only a 200 response returns a stream, which the caller must close; any other status
		// returns null.
		if (conn.getResponseCode() == HttpStatus.SC_OK) {
			return conn.getInputStream();
		}
		return null;
	}

	public static File downloadApk(String path, ProgressDialog pd)
			throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);

			// 创建连接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setReadTimeout(SOCKET_TIMEOUT);
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			// This download sends a fixed browser-style user agent instead of the one built in
			// createHttpClient.
			conn.setRequestProperty(
					"User-Agent",
					"Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.4 ("
							+ "KHTML, like Gecko) Chrome/22.0.1229.94 Safari/537.4"
							+ "X-Requested-With:XMLHttpRequest");
			// The content length in bytes becomes the dialog maximum, which matches the byte
			// totals passed to setProgress.
			if (pd != null) {
				pd.setMax(conn.getContentLength());
			}
			InputStream is = null;
			FileOutputStream fos = null;
			try {
			// 获取远程连接的输入流
			is = conn.getInputStream();
			// 创建文件
			File myFile = new File(Environment.getExternalStorageDirectory(),
					(fileCounter++) + "updata" + ".apk");
			if (myFile.exists()) {
				myFile.delete();
			}
			myFile.createNewFile();
			fos = new FileOutputStream(myFile);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int length;
			int total = 0;
			// 读取并写文件
			while ((length = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
				total += length;
				if (pd != null) {
					pd.setProgress(total);
				}
			}
			// 关闭流
			fos.close();
			bis.close();
			is.close();
			return myFile;
			} finally {
				// The finally block closes the streams and disconnects on every path, including
				// when reading or writing throws.
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
				conn.disconnect();
			}
		}
		// Returned when external storage is not mounted, so no download is tried.
		return null;
	}
}
