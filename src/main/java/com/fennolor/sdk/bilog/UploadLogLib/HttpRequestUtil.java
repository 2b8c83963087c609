/*
 * Sends one batch of log lines to a BI url as a form POST, either on a new thread that reports to
 * a listener or blocking with a true or false result. Both ways share post(), which builds the
 * body, sets the timeouts and an optional Host header, and turns any status other than 200 into an
 * IOException. That way a failed send reaches onError or a false return through the same path.
 */
package com.fennolor.sdk.bilog.UploadLogLib;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a batch form-encoded (gameId, and one msg a line) to a BI log url; HTTP 200 is success.
 */
public class HttpRequestUtil {

	/**
	 * Ten seconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 10 * 1000;

	// on a thread of its own; the listener is called there
	public static void startHttpPostRequest(final String url, final String host, final MsgInfo info,
			final HttpRequestResponseListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String returnMsg;
				try {
					// An IOException, including one raised for a non-200 status, goes to onError,
					// and the return then skips onResponse.
					returnMsg = post(url, host, info);
				} catch (IOException e) {
					listener.onError(e.toString(), info);
					return;
				}
				listener.onResponse(returnMsg, info);
			}
		}).start();
	}

	public static boolean synchSendHttpPostMsg(String url, String host, MsgInfo info) {
		try {
			post(url, host, info);
			return true;
		} catch (IOException e) {
			Log.e(UploadLog.TAG, url + " " + e);
			return false;
		}
	}

	private static String post(String url, String host, MsgInfo info) throws IOException {
		// Example: gameId "g1" and lines "a b" and "c" give gameId=g1&msg=a+b&msg=c, because each
		// line repeats the msg key in batch order.
		StringBuilder body = new StringBuilder("gameId=").append(URLEncoder.encode(info.getGameId(), "UTF-8"));
		for (String msg : info.getMsgs()) {
			body.append("&msg=").append(URLEncoder.encode(msg, "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// A null or empty host leaves the Host header to the one the url implies.
			if (!TextUtils.isEmpty(host)) {
				conn.setRequestProperty("Host", host);
			}
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// A non-200 code becomes an exception before any body is read.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) != -1;) {
				answer.write(buf, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
