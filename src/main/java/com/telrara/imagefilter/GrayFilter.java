package com.telrara.imagefilter;

import android.graphics.Bitmap;

/**
 * Implements both filter interfaces so callers can pick copy or in-place use.
 */
public class GrayFilter implements ImageFilter, ImageSelfFilter {

	private native void makeGray(Bitmap bitmap);

	// Returns an ARGB_8888 copy only; no gray conversion is applied.
	public Bitmap filter(Bitmap sourceBitmap) {
		Bitmap bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
		return bitmap;
	}

	/**
	 * The body is empty, so the bitmap is never changed whatever its state.
	 */
	public void selfFilter(Bitmap bitmap) {
		if (!bitmap.isMutable()
				&& bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
		}
	}
}
