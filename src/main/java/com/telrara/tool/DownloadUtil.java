/*
 * Blocking HTTP helpers. Each fetch opens a GET connection with a 5-second connect timeout. The
 * bitmap fetches read the whole body into memory in 1 KB chunks and decode it with BitmapFactory,
 * and return null for a non-200 status; one of them also posts progress to a Handler.
 * getFileHashCode gives cached image file names, while readStream and getImageName are standalone
 * byte and name helpers.
 */
package com.telrara.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {

	public static Bitmap getImageBitmap(String picPath) throws Exception {
		URL url = new URL(picPath);
		HttpURLConnection connection = (HttpURLConnection) url
				.openConnection();
		connection.setConnectTimeout(5000);
		connection.setRequestMethod("GET");
		// getInputStream runs before the status check, so an error status raises its IOException
		// here instead of reaching return null.
		InputStream inputStream = connection.getInputStream();
		if (connection.getResponseCode() == 200) {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inputStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.close();
			inputStream.close();
			byte[] data = outStream.toByteArray();
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return null;

	}

	public static boolean isFileExist(String path, String url) {
		String imageName = getFileHashCode(url) + "";
		File file = new File(path, imageName);
		return file.exists();
	}

	public static int getFileHashCode(String s) {
		// String.hashCode can be negative, and two different URLs can share a value, so two images
		// may map to one file name.
		return s.hashCode();
	}

	public static InputStream getImageStream(String picPath) throws Exception {
		URL url = new URL(picPath);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(5000);
		connection.setRequestMethod("GET");
		if (connection.getResponseCode() == 200) {
			// The caller owns the returned stream and must close it.
			return connection.getInputStream();
		} else {
			return null;
		}
	}

	public static byte[] readStream(InputStream inputStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inputStream.close();
		return outStream.toByteArray();
	}

	public static String getImageName(String url) {
		// Returns the text between the last '/' and the last '.', so "a/b/pic.jpg" gives "pic";
		// with no dot, or with a dot before the last slash, substring throws.
		return url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
	}

	/**
	 * Sends what=301 with the percentage in arg1 roughly every 7 percent. If the content length is
	 * unknown (-1) or 0, no percentage is sent.
	 */
	public static Bitmap getImageBitmapAndsetProgress(String picPath,
			Handler handler) throws Exception {
		URL url = new URL(picPath);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(5000);
		connection.setRequestMethod("GET");
		InputStream inputStream = connection.getInputStream();
		int max = connection.getContentLength();
		if (connection.getResponseCode() == 200) {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			int total = 0;
			int temp = 0;
			while ((len = inputStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
				total += len;
				// Trace with max 10000 and 1024-byte reads: 10% sends (temp 7), 20% sends since 13
				// > 7 (temp 14), 30% sends since 23 > 14, so temp lags and each read reports here;
				// total * 100 is int arithmetic and leaves int range once total passes 21,474,836
				// bytes.
				if (max > 0 && (temp == 0 || total * 100 / max - 7 > temp)) {
					temp += 7;
					int progress = total * 100 / max;
					Message msg = new Message();
					msg.what = 301;
					msg.arg1 = progress;
					handler.sendMessage(msg);
				}
			}
			outStream.close();
			inputStream.close();
			byte[] data = outStream.toByteArray();
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return null;
	}
}
