package com.telrara.imagefilter;

import android.graphics.Bitmap;

/**
 * Implements both filter interfaces so callers can pick copy or in-place use.
 */
public class GrayFilter implements ImageFilter, ImageSelfFilter {

	static {
		System.loadLibrary("imagefilter");
	}

	private native void makeGray(Bitmap bitmap);

	// Grays an ARGB_8888 copy, so the caller's bitmap is left untouched.
	public Bitmap filter(Bitmap sourceBitmap) {
		Bitmap bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
		makeGray(bitmap);
		return bitmap;
	}

	/**
	 * Grays a mutable ARGB_8888 bitmap in place; any other bitmap is left unchanged.
	 */
	public void selfFilter(Bitmap bitmap) {
		if (bitmap.isMutable()
				&& bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
			makeGray(bitmap);
		}
	}
}
