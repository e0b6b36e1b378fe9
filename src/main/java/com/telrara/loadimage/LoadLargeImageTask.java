/*
 * Fetches a large frame image in the background, from the large cache directory if present or else
 * by downloading with progress reports to the handler and saving it there. On completion it posts
 * message 201 carrying the cache file name and hides the progress views, or 202 if no bitmap was
 * obtained.
 */
package com.telrara.loadimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrara.photowall.C;
import com.telrara.tool.DownloadUtil;

import java.io.File;

public class LoadLargeImageTask extends AsyncTask<Void, Void, Bitmap> {

	private Bitmap bm = null;
	private Context context;
	private String frame_name;
	private ImageView loadingImg;
	private LinearLayout proLayout;
	private Handler myHandler;
	private String url;
	private String id;
	private String fileName;

	public LoadLargeImageTask(Context context, String url, String id,
			String fileName, Handler handler, LinearLayout proLayout,
			ImageView loadingImg) {
		this.context = context;
		this.url = url;
		this.id = id;
		this.fileName = fileName;
		this.myHandler = handler;
		this.proLayout = proLayout;
		this.loadingImg = loadingImg;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {

		// The constructor's fileName is always replaced by the hash of id.
		fileName = "" + DownloadUtil.getFileHashCode(id);

		File cacheFile = new File(C.PHOTO_FRAME_LARGE_DIR, fileName);

		if (cacheFile.exists()) {
			bm = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
		} else {
			try {

				bm = DownloadUtil.getImageBitmapAndsetProgress(url, myHandler);
				// If saving throws, bm still holds the downloaded bitmap and 201 is still sent.
				SlideUtil.saveFile(bm, C.PHOTO_FRAME_LARGE_DIR, fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bm;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		if (bm != null) {
			bundle.putString("fileName", fileName);
			msg.what = 201;
			msg.setData(bundle);
			loadingImg.clearAnimation();
			proLayout.setVisibility(View.GONE);
		} else {
			msg.what = 202;
		}
		myHandler.sendMessage(msg);
	}
}
