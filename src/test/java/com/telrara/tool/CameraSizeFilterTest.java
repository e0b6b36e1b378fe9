/*
 * Checks which camera size CameraSizeFilter picks for a screen given as width and height, and that
 * the front camera gets the largest listed size.
 */
package com.telrara.tool;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraSizeFilterTest {

	/**
	 * Camera.Size is an inner class, so a Camera from Camera.open(0) is needed to build sizes. The
	 * arguments are width, height pairs, and an odd count throws ArrayIndexOutOfBoundsException.
	 */
	private static List<Camera.Size> sizes(int... wh) {
		Camera camera = Camera.open(0);
		List<Camera.Size> list = new ArrayList<Camera.Size>();
		for (int i = 0; i < wh.length; i += 2) {
			list.add(camera.new Size(wh[i], wh[i + 1]));
		}
		return list;
	}

	private static String text(Camera.Size size) {
		return size.width + "x" + size.height;
	}

	@Test
	public void mostMatchSizePrefersTheScreenRatioThenAnySizeThatFitsThenTheList() {
		// A 480x800 screen: 800x480 has its ratio; 640x480 fits, but in another ratio.
		List<Camera.Size> list = sizes(640, 480, 800, 480, 1280, 720);
		// Both values of the last argument pick the ratio match here.
		assertEquals("800x480", text(CameraSizeFilter.getMostMatchSize(list, 480, 800, true)));
		assertEquals("800x480", text(CameraSizeFilter.getMostMatchSize(list, 480, 800, false)));

		// With no ratio match, 320x240 fits inside 480 by 800 and is chosen over 1280x720.
		list = sizes(320, 240, 1280, 720);
		assertEquals("320x240", text(CameraSizeFilter.getMostMatchSize(list, 480, 800, false)));

		// Nothing fits: the first or the last of the given list.
		list = sizes(1280, 720, 1920, 1080);
		assertEquals("1920x1080", text(CameraSizeFilter.getMostMatchSize(list, 480, 800, true)));
		assertEquals("1280x720", text(CameraSizeFilter.getMostMatchSize(list, 480, 800, false)));
	}

	@Test
	public void frontCameraSizeIsTheLargestWhereverItStands() {
		assertEquals("1280x960", text(CameraSizeFilter.getFontCameraSize(sizes(320, 240, 640, 480, 1280, 960))));
		assertEquals("1280x960", text(CameraSizeFilter.getFontCameraSize(sizes(640, 480, 1280, 960, 320, 240))));
	}
}
