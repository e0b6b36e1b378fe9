/*
 * Loads the middle-size frame image for an id and url from its cache directory, or by downloading
 * and caching it, then shows it in the ImageView. It also checks whether the large image is
 * already cached and labels the button by that.
 */
package com.telrara.loadimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.ImageView;

import com.telrara.photowall.C;
import com.telrara.tool.DownloadUtil;

import java.io.File;

public class LoadMiddleImageTask extends AsyncTask<String, Void, Bitmap> {

	private Bitmap bm = null;
	private ImageView img;
	private Button btn;
	private boolean hasLargeFile = false;

	public LoadMiddleImageTask(ImageView img, Button btn) {
		this.img = img;
		this.btn = btn;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String id = params[0];
		String url = params[1];
		String fileName = "" + DownloadUtil.getFileHashCode(id);
		File cacheFile = new File(C.PHOTO_FRAME_MIDDLE_DIR, fileName);
		File largeCachaFile = new File(C.PHOTO_FRAME_LARGE_DIR, fileName);
		// Checked in the background; onPostExecute reads the flag to pick the button text.
		if (largeCachaFile.exists()) {
			hasLargeFile = true;
		} else {
			hasLargeFile = false;
		}
		if (cacheFile.exists()) {
			// 缓存文件存在 并获取bitmap
			bm = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
		} else {
			// 去网络服务器请求中图，并保存至缓存文件夹，获取到bitmap
			try {
				bm = DownloadUtil.getImageBitmap(url);
				SlideUtil.saveFile(bm, C.PHOTO_FRAME_MIDDLE_DIR, fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bm;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		btn.setEnabled(true);
		if (hasLargeFile) {
			btn.setText("使用");
		} else {
			btn.setText("下载");
		}
		img.clearAnimation();
		img.setPadding(0, 0, 0, 0);
		// bm is null after a failed download, which clears the image.
		img.setImageBitmap(bm);
	}
}
