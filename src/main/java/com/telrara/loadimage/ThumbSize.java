package com.telrara.loadimage;

/**
 * Pixel size of a grid thumbnail, shared by the adapter and its load tasks.
 */
public class ThumbSize {
	public int width;
	public int height;
}
