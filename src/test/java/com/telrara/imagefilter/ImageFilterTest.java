/*
 * Checks GrayFilter and AgeFilter on a two-pixel orange bitmap, one pixel opaque and one half
 * transparent. filter must return a converted bitmap and leave its source alone. selfFilter must
 * convert a mutable bitmap in place and leave an immutable one as it was.
 */
package com.telrara.imagefilter;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFilterTest {

	/**
	 * GRAY and SEPIA are the colours both filters must turn ORANGE into, per channel.
	 */
	private static final int ORANGE = Color.rgb(200, 100, 50);
	private static final int GRAY = Color.rgb(124, 124, 124);
	private static final int SEPIA = Color.rgb(165, 147, 114);

	private static Bitmap orange(boolean mutable) {
		// The second pixel has alpha 0x80, so assertFiltered can check that filtering keeps
		// transparency.
		Bitmap bitmap = Bitmap.createBitmap(new int[] { ORANGE, Color.argb(0x80, 200, 100, 50) }, 2, 1,
				Bitmap.Config.ARGB_8888);
		// createBitmap from a colour array gives an immutable bitmap; copy with true gives the
		// mutable one that selfFilter can write to.
		return mutable ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : bitmap;
	}

	private static void assertColor(int expected, int actual) {
		// Allows 2 per channel for rounding; alpha is checked on its own in assertFiltered.
		assertEquals(Color.red(expected), Color.red(actual), 2);
		assertEquals(Color.green(expected), Color.green(actual), 2);
		assertEquals(Color.blue(expected), Color.blue(actual), 2);
	}

	private static void assertFiltered(int expected, Bitmap bitmap) {
		assertColor(expected, bitmap.getPixel(0, 0));
		assertColor(expected, bitmap.getPixel(1, 0));
		assertEquals(0x80, Color.alpha(bitmap.getPixel(1, 0)));
	}

	@Test
	public void filtersReturnAGrayOrSepiaCopyAndLeaveTheSource() {
		Bitmap source = orange(false);
		assertFiltered(GRAY, new GrayFilter().filter(source));
		assertFiltered(SEPIA, new AgeFilter().filter(source));
		assertEquals(ORANGE, source.getPixel(0, 0));
	}

	@Test
	public void selfFiltersChangeOnlyAMutableArgbBitmap() {
		Bitmap gray = orange(true);
		new GrayFilter().selfFilter(gray);
		assertFiltered(GRAY, gray);
		Bitmap aged = orange(true);
		new AgeFilter().selfFilter(aged);
		assertFiltered(SEPIA, aged);

		Bitmap fixed = orange(false);
		new GrayFilter().selfFilter(fixed);
		new AgeFilter().selfFilter(fixed);
		// Only pixel (0, 0) is checked, enough to show the immutable bitmap kept its orange after
		// both selfFilter calls.
		assertEquals(ORANGE, fixed.getPixel(0, 0));
	}
}
