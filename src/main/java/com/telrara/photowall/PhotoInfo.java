package com.telrara.photowall;

import android.graphics.Bitmap;

import java.io.File;

public class PhotoInfo {
	public Bitmap image;
	public File file;
	
	// Moves the file to <index>.jpg in the photo wallpaper directory
	public boolean fixupFile(int index){
		boolean valid =false;
		if(file != null){
			File newFile = new File(C.PHOTOWALLPAPER_DIR, index+".jpg");
			// On a failed rename the file reference stays unchanged and false is returned; a null
			// file also returns false.
			if(file.renameTo(newFile)){
				valid = true;
				file = newFile;
			}
		}
		return valid;
	}
}
