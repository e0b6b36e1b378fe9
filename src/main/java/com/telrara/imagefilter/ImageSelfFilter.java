/*
 * Contract for filters that work on the given bitmap and return nothing.
 */
package com.telrara.imagefilter;

import android.graphics.Bitmap;

public interface ImageSelfFilter {

	void selfFilter(Bitmap bitmap);
}
