package com.telrara.loadimage;

import android.content.Context;
import android.graphics.Bitmap;

import com.telrara.imagefilter.ImageUtil;
import com.telrara.tool.DownloadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File and density helpers for the frame folders and their thumbnails.
 */
public class SlideUtil {

	/**
	 * Makes the folder if it is missing and returns the paths of the files in it.
	 */
	public static List<String> createFiles(String dir) {
		File folder = new File(dir);
		folder.mkdirs();
		List<String> list = new ArrayList<String>();
		File[] files = folder.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					list.add(f.getAbsolutePath());
				}
			}
		}
		return list;
	}

	/** Deletes everything below the folder at path; the folder itself stays. */
	public static void deleteFile(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			deleteFile(f.getPath());
			f.delete();
		}
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/** Converts a size in dp to pixels. */
	public static int getThumbDensitySize(Context context, int dp) {
		return (int) (dp * getDensity(context));
	}

	/**
	 * Saves the bitmap as PNG under dir/name, making the folder if needed, so frames keep their
	 * transparency.
	 */
	public static void saveFile(Bitmap bitmap, String dir, String name) throws IOException {
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, name);
		if (!ImageUtil.saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG, 100)) {
			throw new IOException("could not save " + file);
		}
	}

	/** Copies the bundled image resId, a PNG, into file as it is. */
	public static void writeFile(Context context, File file, int resId) throws Exception {
		byte[] image = DownloadUtil.readStream(context.getResources().openRawResource(resId));
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(image);
		} finally {
			out.close();
		}
	}
}
