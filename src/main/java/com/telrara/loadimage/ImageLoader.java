/*
 * Holds one bitmap; clear recycles it unless it is already recycled.
 */
package com.telrara.loadimage;

import android.graphics.Bitmap;

public class ImageLoader {
	private Bitmap bitmap;

	public ImageLoader(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void clear() {
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
