/*
 * Runs each HTTP call on a shared thread pool and delivers the outcome on the main thread. get and
 * post both go through execute; post first serializes its entity into bytes. execute opens a
 * connection to the encoded URL, writes the body if there is one, reads the status and then the
 * response or error stream, and finally posts the result back through a main-looper Handler.
 * Instances hold no state, so creating one per request, as the services do, costs only the object
 * itself.
 */
package com.mimelio.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mimelio.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.entity.StringEntity;

/**
 * 网络请求：在后台线程里用 HttpURLConnection 发请求，结果回到主线程，通过
 * HttpAysnTaskInterface.requestComplete(tag, state, conn, body, false) 交给请求者。
 * state 为 HTTP 状态码，网络失败时为 HttpAysnTaskInterface.DISMISS_CODE；body 从不为 null。
 */
public class HttpClientUtils {

	private static final String TAG = "HttpClientUtils";
	/**
	 * Values are in milliseconds: 15 s to connect and 30 s between reads. Exceeding either throws,
	 * and the call then reports DISMISS_CODE.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	/**
	 * Upper-case digit table for percent encoding, so a space becomes %20 and the byte 0xE4
	 * becomes %E4.
	 */
	private static final String HEX = "0123456789ABCDEF";

	/**
	 * A cached pool creates threads on demand and reuses idle ones, so concurrent requests never
	 * wait in a queue behind each other.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpClientUtils");
			// 后台请求线程不阻止进程退出
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * GET 请求；查询参数已写在 url 里，params 不用（调用方都传 null）。
	 */
	public void get(Context context, Integer tag, String url,
			Map<String, String> params, HttpAysnTaskInterface callback) {
		// A null body tells execute to skip the Content-Type header and the write step.
		execute(tag, url, "GET", null, callback);
	}

	/**
	 * POST 请求，请求体为 entity 的内容（UTF-8，JSON）。
	 */
	public void post(Context context, Integer tag, String url,
			StringEntity entity, HttpAysnTaskInterface callback) {
		// Starts empty, so a null entity or a failed writeTo still sends a POST with a zero-length
		// JSON body.
		byte[] body = new byte[0];
		try {
			if (entity != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				entity.writeTo(out);
				body = out.toByteArray();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		execute(tag, url, "POST", body, callback);
	}

	private void execute(final Integer tag, final String url, final String method,
			final byte[] body, final HttpAysnTaskInterface callback) {
		// Created on the calling thread but bound to the main looper, so the callback lands on the
		// main thread even when get or post is called from a background thread.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// With these defaults, any exception thrown before the status is read reports
				// DISMISS_CODE with an empty body.
				int state = HttpAysnTaskInterface.DISMISS_CODE;
				String response = "";
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
					conn.setConnectTimeout(CONNECT_TIMEOUT);
					conn.setReadTimeout(READ_TIMEOUT);
					conn.setRequestMethod(method);
					conn.setUseCaches(false);
					conn.setRequestProperty("Accept-Charset", "UTF-8");
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
						// Sends Content-Length up front and streams the body; writing more or
						// fewer than body.length bytes throws.
						conn.setFixedLengthStreamingMode(body.length);
						OutputStream out = conn.getOutputStream();
						out.write(body);
						out.flush();
						out.close();
					}
					// getResponseCode sends the request if it has not gone out yet and blocks
					// until the status line arrives.
					state = conn.getResponseCode();
					// For status 400 and above, getInputStream would throw, so the error stream is
					// read instead; it may be null, which readAll turns into an empty string.
					InputStream in = state >= 400 ? conn.getErrorStream() : conn.getInputStream();
					response = readAll(in);
				} catch (Exception e) {
					LogUtil.ShowLog(TAG, "请求失败：" + url + " " + e);
					// Also resets a status that was already read: if reading the body fails after
					// a 200, the caller still gets DISMISS_CODE and an empty body.
					state = HttpAysnTaskInterface.DISMISS_CODE;
					response = "";
				} finally {
					// Runs on success and on failure alike, before the result is posted.
					if (conn != null) {
						conn.disconnect();
					}
				}
				// The anonymous Runnable can only capture effectively final locals, hence these
				// copies.
				final int fState = state;
				final String fResponse = response;
				final HttpURLConnection fConn = conn;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null callback drops the result without notice.
						if (callback != null) {
							callback.requestComplete(tag, fState, fConn, fResponse, false);
						}
					}
				});
			}
		});
	}

	/**
	 * Reads to the end of the stream in 4096-byte chunks and decodes the whole array as UTF-8
	 * once, so a multi-byte character split across two chunks still decodes correctly.
	 */
	private static String readAll(InputStream in) throws Exception {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return new String(out.toByteArray(), "UTF-8");
	}

	/**
	 * 把 url 中不合法的字符（中文、空格等）按 UTF-8 百分号编码；合法字符和已有的 %XX 原样保留，
	 * 所以已编码的部分不会被重复编码。
	 */
	static String encodeUrl(String url) throws Exception {
		// Example: "a b/中%41" becomes "a%20b/%E4%B8%AD%41". The valid escape %41 is copied as it
		// is, while a lone "%" not followed by two hex digits becomes %25.
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < url.length()) {
			char c = url.charAt(i);
			// The i + 2 < length test keeps charAt in range; a trailing "%4" fails it, so its "%"
			// is escaped and the "4" is copied.
			if (c == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2))) {
				sb.append(url, i, i + 3);
				i += 3;
				continue;
			}
			if (c != '%' && isLegal(c)) {
				sb.append(c);
				i++;
				continue;
			}
			// codePointAt with charCount keeps a surrogate pair together, so it is encoded as one
			// four-byte UTF-8 sequence rather than two broken halves.
			int cp = url.codePointAt(i);
			int n = Character.charCount(cp);
			byte[] bytes = url.substring(i, i + n).getBytes("UTF-8");
			for (byte b : bytes) {
				// Masking after the shift handles negative bytes: 0xE4 is -28 as a byte, -28 >> 4
				// is -2, and -2 & 0x0F is 14, which gives E.
				sb.append('%').append(HEX.charAt((b >> 4) & 0x0F)).append(HEX.charAt(b & 0x0F));
			}
			i += n;
		}
		return sb.toString();
	}

	private static boolean isHex(char c) {
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
	}

	/**
	 * Unreserved and reserved URI characters pass through, so separators such as ?, & and = keep
	 * their meaning; the test looks at each char alone and ignores its position.
	 */
	private static boolean isLegal(char c) {
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
			return true;
		}
		return "-._~:/?#[]@!$&'()*+,;=".indexOf(c) >= 0;
	}
}
