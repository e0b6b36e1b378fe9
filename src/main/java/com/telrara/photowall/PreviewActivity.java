/*
 * Collects the photo files once in onCreate and hands that fixed list to PhotoAdapter, which feeds
 * the gallery. Each time the gallery asks for a view, the adapter decodes that photo from its file
 * again. Closing the screen is the only action it offers.
 */
package com.telrara.photowall;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photos of the series just taken, 0.jpg, 1.jpg, ... from C.PHOTO_DIR in order. The
 * retake button returns to the camera, which starts a new series.
 */
public class PreviewActivity extends Activity {

	private final List<File> photos = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview);
		// Probes indexes 0, 1, 2 … and stops at the first missing file. With 0.jpg and 2.jpg but
		// no 1.jpg, only 0.jpg is listed; an empty folder gives an empty gallery.
		for (int i = 0;; i++) {
			File photo = new File(C.PHOTO_DIR, i + C.PHOTO_FILE_EXT);
			if (!photo.exists()) {
				break;
			}
			photos.add(photo);
		}
		DetialGallery gallery = (DetialGallery) findViewById(R.id.paperPreview);
		gallery.setAdapter(new PhotoAdapter());
		// Retake only finishes this screen and starts nothing itself, so control goes back to
		// whatever screen is under it.
		findViewById(R.id.reTakePictureBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view already has the layout and scaling, so only a newly made view is set
			// up; either way it then gets this position's bitmap.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(PreviewActivity.this);
				imageView.setLayoutParams(new Gallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			// The full file is decoded on every call, including for recycled views, so scrolling
			// back to a photo reads it from storage again.
			imageView.setImageBitmap(BitmapFactory.decodeFile(photos.get(position).getAbsolutePath()));
			return imageView;
		}
	}
}
