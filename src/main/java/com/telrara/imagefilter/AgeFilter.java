/*
 * Ages bitmaps through the native imagefilter library, either on a mutable ARGB_8888 copy or in
 * place; selfFilter silently skips immutable or other-format bitmaps.
 */
package com.telrara.imagefilter;

import android.graphics.Bitmap;

public class AgeFilter implements ImageFilter, ImageSelfFilter {

	static {
		System.loadLibrary("imagefilter");
	}

	private native void makeAged(Bitmap bitmap);

	public Bitmap filter(Bitmap sourceBitmap) {
		Bitmap bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
		makeAged(bitmap);
		return bitmap;
	}

	public void selfFilter(Bitmap bitmap) {
		if (bitmap.isMutable()
				&& bitmap.getConfig() == Bitmap.Config.ARGB_8888)
			makeAged(bitmap);
	}
}
