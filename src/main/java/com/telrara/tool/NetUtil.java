package com.telrara.tool;

import android.content.Context;

import com.telrara.photowall.C;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests to the frame server.
 */
public class NetUtil {

	/**
	 * Sends a GET to url and parses the body as a JSON object; returns null when the request fails,
	 * the status is not 200 or the body is not a JSON object.
	 */
	public static JSONObject getResponseForGet(String url, Context context) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(C.HTTP.CONNECT_TIMEOUT);
			connection.setReadTimeout(C.HTTP.SO_TIMEOUT);
			connection.setRequestMethod("GET");
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			byte[] body = DownloadUtil.readStream(connection.getInputStream());
			return new JSONObject(new String(body, "UTF-8"));
		} catch (Exception e) {
			LogUtil.e("NetUtil", "GET " + url + " failed", e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
