/*
 * Sends HTTP requests through a caller-supplied HttpClient and returns the response body as text:
 * a multipart upload, a GET with URL-encoded query parameters, and form POSTs. Each request
 * attaches the cookie string held in PrefsStore (except a POST that saves cookies), asks for gzip
 * and unwraps the body when the server answers with gzip. The GET and form POST wrap status, body
 * and any exception in an ApiResult instead of throwing, and read the body only on status 200.
 * Every request closes the stream, consumes the entity and aborts the method in finally, so the
 * connection is released.
 */
package com.ixraren.jixue.media;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.model.ApiResult;
import com.ixraren.jixue.util.IoUtils;
import com.ixraren.jixue.util.Logger;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpUtils {

	/**
	 * The url argument travels as the form field "s" next to the file in part "file1"; the request
	 * itself always goes to the fixed upload endpoint inside postMultipart.
	 */
	public static String uploadFile(HttpClient httpClient, String url, ContentBody file) throws Exception {
		MultipartEntity multipartEntity = new MultipartEntity();
		multipartEntity.addPart("file1", file);
		multipartEntity.addPart("s", new StringBody(url));
		return postMultipart(httpClient, multipartEntity);
	}

	/**
	 * Returns the body text whatever the status code, or null when execution or reading throws,
	 * since exceptions are only printed here.
	 */
	private static String postMultipart(HttpClient httpClient, MultipartEntity multipartEntity) {
		String message = null;
		InputStream is = null;
		HttpResponse httpResponse = null;
		HttpPost httpPost = null;
		httpClient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		httpPost = new HttpPost("http://www.service.example/api/v1.1/upload");
		httpPost.addHeader("Cookie", PrefsStore.getInstance().getCookie());
		httpPost.addHeader("Accept-Encoding", "gzip");
		httpPost.setEntity(multipartEntity);
		try {
			httpResponse = httpClient.execute(httpPost);
			Logger.debug("upload = " + httpResponse.getStatusLine().getStatusCode());
			is = httpResponse.getEntity().getContent();
			Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");

			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
				Logger.info("upload gzip");
			} else {
				Logger.info("upload nogzip");
			}
			message = IoUtils.readString(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
			}
			try {
				if (httpResponse != null) {
					httpResponse.getEntity().consumeContent();
				}
			} catch (Exception e) {
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
			}
			if (httpPost != null) {
				httpPost.abort();
			}
		}
		return message;
	}
	
	/**
	 * Posts this build's versionCode and app name with the stored cookie, stores the parsed
	 * version info on TupoApplication for later use, and returns whether it reports a newer
	 * version.
	 */
	public static boolean checkAppVersion() throws Exception {
		Map map = new HashMap();
		map.put("version", String.valueOf(TupoApplication.versionCode));
		map.put("app", TupoApplication.appName);
		ApiResult result = NetClient.getInstance().postFormWithCookie("http://www.service.example/api/v1.1/app_version", map);
		TupoApplication.versionInfo = ResponseParser.parseVersionInfo(result.message);
		return TupoApplication.versionInfo.hasNewVersion;
	}

	/**
	 * Builds url?k1=v1&k2=v2 with each key and value UTF-8 encoded; for example {q: "a b"} gives
	 * url?q=a+b. Entries whose encoding failed are dropped.
	 */
	public static ApiResult getString(HttpClient httpClient, String url, Map<String, String> map) {
		InputStream is = null;
		StringBuilder uri = new StringBuilder();
		uri.append(url);
		uri.append("?");
		Iterator iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry medata = (Map.Entry) iterator.next();
			String key = null;
			String value = null;
			try {
				key = URLEncoder.encode((String) medata.getKey(), "UTF-8");
				value = URLEncoder.encode((String) medata.getValue(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
			}
			if (key != null && value != null) {
				uri.append(key);
				uri.append("=");
				uri.append(value);
				uri.append("&");
			}
		}
		// Removes the trailing '&' after the last pair, or the '?' itself when the map is empty or
		// every entry was dropped, so an empty map yields the bare url.
		uri.deleteCharAt(uri.length() - 1);
		HttpGet httpGet = new HttpGet(uri.toString());
		HttpResponse httpResponse = null;
		// The result is created before execution so it can carry the URI and any exception even
		// when the request fails.
		ApiResult result = new ApiResult(httpGet.getURI().toString());
		httpGet.addHeader("Cookie", PrefsStore.getInstance().getCookie());
		httpGet.addHeader("Accept-Encoding", "gzip");
		try {
			httpResponse = httpClient.execute(httpGet);
			result.code = httpResponse.getStatusLine().getStatusCode();
			Logger.debug("getString  = " + result.code);
			is = httpResponse.getEntity().getContent();
			Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
				Logger.debug("getString gzip uriAPI = " + uri.toString());
			} else {
				Logger.debug("getString nogzip uriAPI = " + uri.toString());
			}
			// On a non-200 status the code is recorded but message is left unset.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String line = IoUtils.readString(is);
				result.message = line;
			}
		} catch (Exception e) {
			result.error = e;
			Logger.debug("HttpUtils getString url = " + uri.toString() + ", e = "
					+ e.getMessage());
			if (TupoApplication.debug) {
				e.printStackTrace();
			}
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
			}
			try {
				if (httpResponse != null && httpResponse.getEntity() != null) {
					httpResponse.getEntity().consumeContent();
				}
			} catch (Exception e) {
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
			}
			// Aborting after consuming releases the connection back to the client even if the body
			// was not fully read.
			httpGet.abort();
		}
		return result;
	}

	/**
	 * Sends the stored cookie and never saves response cookies.
	 */
	public static ApiResult postFormWithCookie(HttpClient httpClient, String url, Map<String, String> params) {
		return postForm(httpClient, url, params, false);
	}

	/**
	 * saveCookies: send no stored cookie and store the cookies of a successful response
	 */
	public static ApiResult postForm(HttpClient httpClient, String url, Map<String, String> params, boolean saveCookies) {
		InputStream is = null;
		HttpPost httpPost = new HttpPost(url);
		// A fresh cookie store per call collects only this response's cookies, so the uid lookup
		// below cannot see cookies from earlier requests.
		HttpContext httpContext = new BasicHttpContext();
		CookieStore cookieStore = new BasicCookieStore();
		httpContext.setAttribute("http.cookie-store", cookieStore);
		HttpResponse httpResponse = null;
		ApiResult result = new ApiResult(httpPost.getURI().toString());
		if (!saveCookies) {
			httpPost.addHeader("Cookie", PrefsStore.getInstance().getCookie());
		}
		httpPost.addHeader("Accept-Encoding", "gzip");
		// Entries become name/value pairs and are form-encoded as UTF-8 when the entity is set.
		List postData = new ArrayList();
		Set nameValueSet = params.entrySet();
		Iterator iterator = nameValueSet.iterator();
		while (iterator.hasNext()) {
			Map.Entry nameValue = (Map.Entry) iterator.next();
			postData.add(new BasicNameValuePair((String) nameValue.getKey(), (String) nameValue.getValue()));
		}
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(postData, "UTF-8"));
			httpResponse = httpClient.execute(httpPost, httpContext);
			result.code = httpResponse.getStatusLine().getStatusCode();
			Logger.debug("postString = " + result.code);
			is = httpResponse.getEntity().getContent();
			Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");

			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
				Logger.debug("postString gzip uri = " + url);
			} else {
				Logger.debug("postString nogzip uri = " + url);
			}
			// Cookies are saved only on status 200, and before the body is read, so a failure
			// while reading the body still leaves them saved.
			if (result.code == HttpStatus.SC_OK) {
				if (saveCookies) {
					List cookieList = cookieStore.getCookies();
					int index;
					String cookieStore2;
					// Only the first cookie named uid is kept, stored under COOKIE_WAP_KEY in the
					// form uid=<value>; domain=<domain>.
					if (!cookieList.isEmpty()) {
						for (index = 0; index < cookieList.size(); index++) {
							Cookie cookie = (Cookie) cookieList.get(index);
							if (cookie.getName().equals("uid")) {
								cookieStore2 = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
								Logger.debug("save wap cookie, domain = " + cookie.getDomain());
								PrefsStore.getInstance().putString(PrefsStore.COOKIE_WAP_KEY, cookieStore2);
								break;
							}
						}
					}
					// All Set-Cookie header values are joined with ';', e.g. "a=1; Path=/" and
					// "b=2" become "a=1; Path=/;b=2"; with no such headers an empty string is
					// saved, replacing the stored cookie.
					Header headers[] = httpResponse.getHeaders("Set-Cookie");
					StringBuffer sb = new StringBuffer();
					for (Header header : headers) {
						sb.append(header.getValue()).append(";");
					}
					// Drops the separator appended after the last header.
					if (sb.length() >= 1) {
						sb.deleteCharAt(sb.length() - 1);
					}
					Logger.debug("save cookie");
					PrefsStore.getInstance().saveCookie(sb.toString());
				}
				result.message = IoUtils.readString(is);
			}
		} catch (Exception e) {
			// Any failure, including an encoding or network error, is reported through
			// result.error rather than thrown.
			result.error = e;
			Logger.error("HttpUtils postString url = " + url + ", e = " + e.getMessage());
			if (TupoApplication.debug) {
				e.printStackTrace();
			}
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
			}
			try {
				if (httpResponse != null && httpResponse.getEntity() != null) {
					httpResponse.getEntity().consumeContent();
				}
			} catch (Exception e) {
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
			}
			httpPost.abort();
		}
		return result;
	}
}
