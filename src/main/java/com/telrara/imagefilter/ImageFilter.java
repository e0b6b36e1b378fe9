/*
 * Contract for filters that take a bitmap and return a resulting bitmap.
 */
package com.telrara.imagefilter;

import android.graphics.Bitmap;

public interface ImageFilter {

	Bitmap filter(Bitmap bitmap);
}
