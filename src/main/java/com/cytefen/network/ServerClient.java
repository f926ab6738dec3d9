/*
 * The whole form body is built and its length fixed before the connection opens, then written, and
 * only then is the reply read. The reply's status is never checked directly: HttpURLConnection
 * throws IOException from getInputStream for error statuses, so that path returns null, as does
 * any network failure or a five-second connect or read timeout.
 */
package com.cytefen.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Posts form fields to the server and returns the answer's body, or null when no answer comes.
 */
public class ServerClient {

	private String url;

	public ServerClient(String url, Context context) {
		this.url = url;
	}

	public String sendRequest(List<NameValuePair> pairs) {
		HttpURLConnection connection = null;
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : pairs) {
				// Fields are joined with '&' and both halves are encoded as UTF-8, so the pairs
				// (q, "a b") and (n, "2") become q=a+b&n=2.
				if (form.length() > 0) form.append('&');
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			byte[] body = form.toString().getBytes("UTF-8");

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The declared length must be a byte count; after URL encoding the text is plain
			// ASCII, so it also equals the string's length.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();

			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) answer.write(buffer, 0, n);
			in.close();
			return answer.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			// Runs after success and failure alike, and is skipped only when no connection was
			// opened.
			if (connection != null) connection.disconnect();
		}
	}
}
