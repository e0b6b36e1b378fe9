package com.telrara.imagefilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap operations for frames and photos. A method whose result needs no change returns the
 * bitmap it was given, so callers recycle the source only when a new bitmap comes back.
 */
public class ImageUtil {

	/** Scales the bitmap to fit inside width by height, keeping its aspect ratio. */
	public static Bitmap getScaledBitmap(Bitmap bitmap, int width, int height) {
		float scale = Math.min((float) width / bitmap.getWidth(),
				(float) height / bitmap.getHeight());
		return resizeImage(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale));
	}

	/** Resizes the bitmap to exactly width by height. */
	public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** Turns the bitmap clockwise by degrees. */
	public static Bitmap getRotatedBitamp(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * Mirrors the bitmap: 1 flips it left to right, 0 top to bottom (a picture that is turned a
	 * quarter afterwards then ends up flipped left to right).
	 */
	public static Bitmap getMirroredBitmap(Bitmap bitmap, int type) {
		Matrix matrix = new Matrix();
		if (type == 1) {
			matrix.postScale(-1, 1);
		} else {
			matrix.postScale(1, -1);
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/** Returns a new bitmap of the picture's size with the overlay drawn over its top left. */
	public static Bitmap getOverlaidBitmap(Bitmap picture, Bitmap overlay) {
		Bitmap result = Bitmap.createBitmap(picture.getWidth(),
				picture.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(picture, 0, 0, null);
		canvas.drawBitmap(overlay, 0, 0, null);
		return result;
	}

	/** Writes the bitmap to file in the given format; returns false if it could not be written. */
	public static boolean saveBitmap(Bitmap bitmap, File file,
			Bitmap.CompressFormat format, int quality) {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				return bitmap.compress(format, quality, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
