package com.telrara.photowall;

import com.telrara.loadimage.SlideUtil;

/**
 * Keeps the photo wall's own photo folder.
 */
public class PhotoWallService {

	/** Removes the wall's photos, so a new series starts from an empty folder. */
	public static void clearPhotoImages() {
		SlideUtil.deleteFile(C.PHOTOWALLPAPER_DIR);
	}
}
