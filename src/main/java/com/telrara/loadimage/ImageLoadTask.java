/*
 * Loads one thumbnail for a cell on the ImageLoadThread worker and applies it on the main thread.
 * The constructor cancels any task still tied to the same ImageView and claims the view through
 * its tags. run reads a cached small thumbnail or builds one from a local file or a download,
 * scaled to the density-adjusted thumbnail size and saved to the cache, then hands itself to the
 * main-thread handler, whose onFinished shows the image and name. A volatile cancel flag is
 * checked between steps so a superseded task stops early.
 */
package com.telrara.loadimage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrara.imagefilter.ImageUtil;
import com.telrara.photowall.C;
import com.telrara.photowall.JsonInfo;
import com.telrara.photowall.R;
import com.telrara.tool.DatabaseHelper;
import com.telrara.tool.DownloadUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageLoadTask implements ImageLoadThread.Task {

	private final String path;
	private final ImageView iv;
	private final TextView tv;
	private Bitmap image;
	private boolean isLocalFrame;
	private int position;
	private ArrayList<JsonInfo> jsonInfoList;
	private ImageLoadThread thread;
	/**
	 * Written by cancel from the main thread and read by the worker, hence volatile.
	 */
	private volatile boolean isCancel;
	private ThumbSize size;
	private Context context;

	public ImageLoadTask(ImageView iv, TextView tv, int position,
			List<String> folderList, ArrayList<JsonInfo> jsonInfoList,
			ImageLoadThread thread, ThumbSize size, boolean isLocalFrame,
			Context context) {
		this.iv = iv;
		this.tv = tv;
		this.path = folderList.get(position);
		this.position = position;
		this.jsonInfoList = jsonInfoList;
		// The view's previous task, read before this one replaces it in the tags below; cancelling
		// it keeps an older, slower load from overwriting the recycled cell.
		ImageLoadTask oldtask = (ImageLoadTask) iv.getTag(R.id.load_task);
		this.thread = thread;
		this.size = size;
		this.isLocalFrame = isLocalFrame;
		this.context = context;
		if (oldtask != null) {
			oldtask.cancel();
		}
		iv.setTag(R.id.position, position);
		iv.setTag(R.id.is_loaded, false);
		iv.setTag(R.id.load_task, this);
	}

	public void cancel() {
		isCancel = true;
	}

	private void loadFromInternet() {

		// Network thumbnails are cached under a hash of the item's id rather than its url.
		String fileName = "" + DownloadUtil.getFileHashCode(jsonInfoList.get(position).get_id());
		File cacheFile = new File(C.PHOTO_FRAME_SMALL_DIR, fileName);
		if (!isCancel) {
			if (cacheFile.exists()) {
				// If decoding fails, image stays null and onFinished shows no bitmap.
				image = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
				if (!isCancel) {
					thread.sendMessage(this);
				}
			} else {
				try {
					
					Bitmap bitmap = DownloadUtil.getImageBitmap(path);
					
					if (!isCancel) {
						float density = SlideUtil.getDensity(context);
						// For example, at density 2.0 the target is twice C.THUMB_WIDTH by twice
						// C.THUMB_HEIGHT, truncated to int.
						int dstWidth = (int) (C.THUMB_WIDTH * density);
						int dstHeight = (int) (C.THUMB_HEIGHT * density);
						Log.i("loadFromInternet", "density = " + density
								+ ", width = " + dstWidth + ", height = "
								+ dstHeight);
						image = ImageUtil.getScaledBitmap(bitmap, dstWidth,
								dstHeight);
						// The scaler may return the same bitmap; recycling only a distinct source
						// avoids freeing the result.
						if (image != bitmap) {
							bitmap.recycle();
						}
						if (!isCancel) {
							SlideUtil.saveFile(image,
									C.PHOTO_FRAME_SMALL_DIR, fileName);
							Log.i("setNewFrameGrid", "image = " + image);
							if (!isCancel) {
								thread.sendMessage(this);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The cell still gets its name and loses the spinner.
					if (!isCancel) {
						thread.sendMessage(this);
					}
				}
			}
		}
	}

	public String getFrameName(String frame_id) throws SQLException {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Distinct lookup of rows whose frame_id matches; if several match, the last name wins,
		// and no match leaves an empty string.
		Cursor cursor = db.query(true, "frameTable", new String[] { "frame_id",
				"frame_name" }, "frame_id=?", new String[] { frame_id }, null,
				null, null, null);
		String frame_name = "";
		while (cursor.moveToNext()) {
			frame_name = cursor.getString(cursor.getColumnIndex("frame_name"));
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return frame_name;
	}

	private void loadFromLocal() {
		Log.i("loadFromLocal", "loadFromLocal");

		// Local thumbnails are cached under the source file's name alone.
		String name = new File(path).getName();
		File cacheFile = new File(C.PHOTO_FRAME_SMALL_DIR, name);
		if (!isCancel) {
			Log.i("loadFromLocal",
					"cacheFile.exists() = " + cacheFile.exists());
			Log.i("loadFromLocal",
					"cacheFile.getAbsolutePath() = "
							+ cacheFile.getAbsolutePath());
			if (cacheFile.exists()) {
				image = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
				
				if (!isCancel) {
					thread.sendMessage(this);
				}
			} else {
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				float density = SlideUtil.getDensity(context);
				int dstWidth = (int) (C.THUMB_WIDTH * density);
				int dstHeight = (int) (C.THUMB_HEIGHT * density);
				Log.i("loadFromLocal", "density = " + density
						+ ", width = " + dstWidth + ", height = "
						+ dstHeight);
				image = ImageUtil.getScaledBitmap(bitmap, dstWidth,
						dstHeight);
				if (image != bitmap) {
					bitmap.recycle();
				}
				// A failed save is only logged; the scaled image is still delivered.
				if (!isCancel) {
					try {
						SlideUtil.saveFile(image,
								C.PHOTO_FRAME_SMALL_DIR, name);
					} catch (IOException e) {
						e.printStackTrace();
					}
					Log.i("setNewFrameGrid", "image = " + image);
					if (!isCancel) {
						thread.sendMessage(this);
					}
				}
			}
		}
	}

	@Override
	public void run() {

		if (!isCancel) {
			if (isLocalFrame) {
				loadFromLocal();
			} else {
				loadFromInternet();
			}
		}

	}

	@Override
	public void onFinished() {
		// Runs on the main thread; a cancelled task leaves the view to the task that replaced it.
		if (!isCancel) {
			// Releases the view: clears the task tag, stops the spinner and marks animated false
			// so a later reuse restarts it.
			iv.setTag(R.id.is_loaded, true);
			iv.setTag(R.id.load_task, null);
			iv.clearAnimation();
			iv.setTag(R.id.animated, false);
			iv.setImageBitmap(image);
			iv.setPadding(0, 0, 0, 0);
			if (isLocalFrame) {
				// Local frames take their label from the frameTable lookup by file name; a failed
				// lookup leaves the label empty.
				String name = new File(path).getName();
				String frame_name = "";
				try {
					frame_name = getFrameName(name);
				} catch (Exception e) {
					e.printStackTrace();
				}
				tv.setText(frame_name);
			} else {
				tv.setText(jsonInfoList.get(position).getName());
			}
		}
	}

}
