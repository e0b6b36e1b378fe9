/*
 * Supplies thumbnail cells for an adapter view, one per path in folderList. Each new or reused
 * cell first shows a spinning loading image, then an ImageLoadTask is queued on the shared
 * ImageLoadThread, which later swaps in the thumbnail and label. Tags on the ImageView (position,
 * animated, and the task's own tags) carry state between getView calls and the task.
 */
package com.telrara.loadimage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrara.photowall.C;
import com.telrara.photowall.JsonInfo;
import com.telrara.photowall.R;

import java.util.ArrayList;
import java.util.List;

public class ImageLoadAdapter extends BaseAdapter {

	private Context context;
	private List<String> folderList;
	private LayoutInflater inflater;
	private ImageLoadThread thread;
	private ArrayList<JsonInfo> jsonInfoList;
	/**
	 * One size object shared by every task; its fields are refilled whenever a new cell is
	 * inflated.
	 */
	private ThumbSize size = new ThumbSize();
	private boolean isLocalFrame;

	public ImageLoadAdapter(Context context, List<String> folderList,
			ArrayList<JsonInfo> jsonInfoList, ImageLoadThread thread,
			boolean isLocalFrame) {
		this.context = context;
		this.folderList = folderList;
		this.jsonInfoList = jsonInfoList;
		this.thread = thread;
		this.isLocalFrame = isLocalFrame;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return folderList.size();
	}

	@Override
	public Object getItem(int position) {
		return folderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Loaded on every call, though only started when a cell needs its spinner.
		Animation anim =  AnimationUtils.loadAnimation(context, R.anim.androideskloading);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.photo_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			size.width = SlideUtil.getThumbDensitySize(context, C.THUMB_WIDTH);
			size.height = SlideUtil.getThumbDensitySize(context, C.THUMB_HEIGHT);
			holder.imageView.setAdjustViewBounds(true);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.imageView.setImageResource(R.drawable.loading_1);
			holder.imageView.setPadding(50, 50, 50, 50);
			anim.setInterpolator(new LinearInterpolator());
			holder.imageView.startAnimation(anim);
			// Marks the spinner as running so reuse doesn't restart it; ImageLoadTask.onFinished
			// sets this back to false.
			holder.imageView.setTag(R.id.animated, true);
			loadImage(holder.imageView, holder.text, position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A reused cell is reloaded only when it now shows a different position; the
			// ImageLoadTask constructor sets the position tag, so it exists on any view that went
			// through loadImage.
			if (((Integer) holder.imageView.getTag(R.id.position)) != position) {
				if(!(Boolean) holder.imageView.getTag(R.id.animated)){
					holder.imageView.setImageResource(R.drawable.loading_1);
					holder.imageView.setPadding(50, 50, 50, 50);
					anim.setInterpolator(new LinearInterpolator());
					holder.imageView.startAnimation(anim);
					holder.imageView.setTag(R.id.animated, true);	
				}
				// Creating the task cancels the view's previous one, so a late result can't
				// overwrite this cell.
				loadImage(holder.imageView, holder.text, position);
			}
		}
		
		return convertView;
	}

	private void loadImage(ImageView iv, TextView tv, int position) {

		ImageLoadTask task = new ImageLoadTask(iv, tv, position, folderList,
				jsonInfoList, thread, size, isLocalFrame, context);
		thread.pushTask(task);
	}

	class ViewHolder {
		public ImageView imageView;
		public TextView text;
	}

}
