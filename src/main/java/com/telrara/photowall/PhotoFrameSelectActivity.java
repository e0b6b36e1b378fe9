/*
 * Lets the user pick a photo frame from two swipeable grids: frames fetched from the network (page
 * 0) and frames already stored on the device (page 1). Local frames come from the large-frame
 * directory and load through thread_myFrame; network frames arrive through ResponseJsonTask, which
 * reports back to myHandler, whose message 101 fills the network grid and starts thread_newFrame.
 * Selecting a frame opens a preview popup; confirming it either launches the PICKUP_VIEDO action
 * with the file name or downloads the large image first. mPopupWindow is shared by every popup, so
 * opening a new one replaces the previous reference, and the back key dismisses whichever is
 * showing.
 */
package com.telrara.photowall;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telrara.imagefilter.ImageUtil;
import com.telrara.loadimage.ImageLoadAdapter;
import com.telrara.loadimage.ImageLoadThread;
import com.telrara.loadimage.LoadLargeImageTask;
import com.telrara.loadimage.LoadMiddleImageTask;
import com.telrara.loadimage.SlideUtil;
import com.telrara.tool.DatabaseHelper;
import com.telrara.tool.ResponseJsonTask;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoFrameSelectActivity extends BaseActivity {

	private PopupWindow mPopupWindow;

	private Button localBtn;
	private Button connectBtn;

	private TextView emailText;
	private TextView websiteText;

	private LinearLayout layout;

	private ImageView exitBtn;
	private ImageView frameImg;
	private Button settingBtn;
	private LinearLayout proLayout;
	private ImageView loadingImg;
	private TextView proText;

	private ImageView cursor;// 动画图片
	private TextView myFrame, newFrame;// 菜单文字

	/**
	 * Left margin, in pixels, that centres the tab cursor bitmap inside one half of the screen
	 * width; set by initImageView.
	 */
	private int offset = 0;// 动画图片偏移量
	private int bmpW;// 动画图片宽度
	private int currIndex = 0;// 当前页卡编号

	private ViewPager mPager;// 页卡内容
	private List<View> listViews;// Tab页面列表
	private View myFrameView, newFrameView;

	private GridView myFrameGrid, newFrameGrid;

	private ImageLoadThread thread_myFrame;
	/**
	 * Created once and reused, so a repeated 101 message only refreshes the adapter instead of
	 * starting a second loader.
	 */
	private ImageLoadThread thread_newFrame = new ImageLoadThread();
	private ImageLoadAdapter myAdapter;
	private ImageLoadAdapter newAdapter = null;

	private List<String> myFolderList;
	private List<String> newFolderList;
	private ArrayList<JsonInfo> jsonInfoList;
	private ArrayList<String> listId;

	private IntentFilter intentFilter;

	/**
	 * Stays false until the first notification arrives (the one sent on registering), so a
	 * connected one does not start a second download beside the one onCreate already started.
	 */
	private boolean isReceiver = false;

	BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = conMgr
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = conMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if ((mobNetInfo == null || !mobNetInfo.isConnected())
					&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
				Log.i("BroadcastReceiver", "unconnect network");
				isReceiver = true;
			} else {
				Log.i("BroadcastReceiver", "connect network");
				// Retries the network frame download only after the first notification and only
				// while no list has been delivered by message 101.
				if (isReceiver && newFolderList == null) {
					new ResponseJsonTask(PhotoFrameSelectActivity.this,
							newFrameGrid, thread_newFrame, myHandler).execute();
				}
				isReceiver = true;
			}
		}
	};

	/**
	 * The returned list is what doSelectedFrame indexes by grid position, so its order must match
	 * the adapter built from it.
	 */
	private List<String> getMyFolderList() {
		return SlideUtil.createFiles(C.PHOTO_FRAME_LARGE_DIR);
	}

	private void initImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		// 动画图片宽度
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a)
				.getWidth();
		// Example: a 480-pixel-wide screen and a 60-pixel cursor give (240 - 60) / 2 = 90, which
		// centres the cursor under the first tab.
		offset = (width / 2 - bmpW) / 2;

		// 将动画图片偏移到初始位置
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	private void initTextView() {
		newFrame = (TextView) findViewById(R.id.newFrame);
		myFrame = (TextView) findViewById(R.id.myFrame);

		newFrame.setOnClickListener(new MyFrameTitleOnClickListener());
		myFrame.setOnClickListener(new MyFrameTitleOnClickListener());
	}

	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		LayoutInflater layoutInflater = this.getLayoutInflater();
		myFrameView = layoutInflater.inflate(R.layout.my_frame_grid, null);
		newFrameView = layoutInflater.inflate(R.layout.new_frame_grid, null);
		// The order sets the page indexes that MyFrameTitleOnClickListener, MyOnPageChangeListener
		// and the 404 prompt rely on: 0 for network frames, 1 for local frames.
		listViews.add(newFrameView);
		listViews.add(myFrameView);

		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void initViews() {
		// The grids live inside the page layouts inflated by initViewPager, so this must run after
		// that method.
		newFrameGrid = (GridView) newFrameView.findViewById(R.id.newFrameGrid);
		myFrameGrid = (GridView) myFrameView.findViewById(R.id.myFrameGrid);

		newFrameGrid.setOnItemClickListener(new FrameGridClickListener(false));
		myFrameGrid.setOnItemClickListener(new FrameGridClickListener(true));
		setMyFrameGrid();

		setNewFrameGrid();
	}

	/**
	 * Returns the preview-sized frame, taken from the middle directory when it is already cached.
	 * Otherwise the large file is decoded, scaled with a 240 by 400 target, and saved for later
	 * calls. A failed save is only logged, and the scaled bitmap is still returned.
	 */
	private Bitmap loadLocalMiddleImage(String imgName) {
		File f = new File(C.PHOTO_FRAME_MIDDLE_DIR, imgName);
		Bitmap middleBitmap;
		Log.i("loadLocalMiddleImage", "file.getAbsolutePath() = "
				+ f.getAbsolutePath());
		Log.i("loadLocalMiddleImage", "file.exists() = " + f.exists());
		if (!f.exists()) {
			File src = new File(C.PHOTO_FRAME_LARGE_DIR, imgName);
			Bitmap srcBitmap = BitmapFactory.decodeFile(src.getAbsolutePath());
			middleBitmap = ImageUtil.getScaledBitmap(srcBitmap,
					C.THUMB_MIDDLE_WIDTH, C.THUMB_MIDDLE_HEIGHT);

			// The source is recycled only when scaling produced a different object, so a bitmap
			// returned unchanged is not recycled while still in use.
			if (middleBitmap != srcBitmap) {
				srcBitmap.recycle();
			}

			try {
				SlideUtil.saveFile(middleBitmap, C.PHOTO_FRAME_MIDDLE_DIR,
						imgName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			middleBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
		}

		return middleBitmap;
	}

	private void registerObserver() {
		getContentResolver().registerContentObserver(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
	}

	private void setMyFrameGrid() {
		// A new loader thread is made on every call, because onStop exits the previous one and
		// onRestart calls this again.
		thread_myFrame = new ImageLoadThread();
		myFolderList = getMyFolderList();
		myAdapter = new ImageLoadAdapter(PhotoFrameSelectActivity.this,
				myFolderList, null, thread_myFrame, true);
		myFrameGrid.setAdapter(myAdapter);
		thread_myFrame.start();
	}

	private void setNewFrameGrid() {
		new ResponseJsonTask(this, newFrameGrid, thread_newFrame, myHandler)
				.execute();
	}

	private void unregisterObserver() {
		getContentResolver().unregisterContentObserver(mObserver);
	}

	/**
	 * Opens the frame database, looks up the name stored for frame_id, and closes both the cursor
	 * and the database before returning. If several rows match, the last one read wins. If none
	 * match, the result is the empty string.
	 */
	public String getFrameName(String frame_id) throws SQLException {
		DatabaseHelper mDbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		Cursor cur = null;
		String name = "";

		cur = db.query(true, "frameTable",
				new String[] { "frame_id", "frame_name" }, "frame_id=?",
				new String[] { frame_id }, null, null, null, null);

		while (cur.moveToNext()) {
			name = cur
					.getString(cur.getColumnIndex("frame_name"));
		}

		if (cur != null) {
			cur.close();
		}
		db.close();
		return name;
	}

	@Override
	public void onBackPressed() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_select);
		Log.i("PhotoFrameSelectActivity", "onCreate");

		// initImageView must run before initViewPager, because MyOnPageChangeListener reads offset
		// and bmpW when it is constructed.
		registerObserver();

		initImageView();

		initTextView();

		initViewPager();

		initViews();

		intentFilter = new IntentFilter();

		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		registerReceiver(connectionReceiver, intentFilter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, C.MENU_FEEDBACK, 1, getString(R.string.feedback)).setIcon(
				R.drawable.menu_feedback);
		menu.add(0, C.MENU_ABOUT, 2, getString(R.string.about)).setIcon(
				R.drawable.menu_about);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("PhotoFrameSelectActivity", "onDestroy");
		unregisterObserver();
		// thread_myFrame is always assigned in onCreate through setMyFrameGrid, so these checks
		// only test whether the threads are still running.
		if (thread_myFrame.isAlive()) {
			thread_myFrame.exit();
		}
		if (thread_newFrame.isAlive()) {
			thread_newFrame.exit();
		}

		if (connectionReceiver != null) {
			unregisterReceiver(connectionReceiver);
		}
	}

	/**
	 * Time of the last back press that showed the exit toast; zero means the next press only shows
	 * the toast.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A showing popup is dismissed first. Otherwise two back presses within 2000 ms finish
			// the activity. Example: presses at 5000 ms and 6500 ms differ by 1500, so the second
			// press calls finish.
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.exit_toast), Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case C.MENU_FEEDBACK:
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;
		case C.MENU_ABOUT:
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupWindow_view = inflater.inflate(
					R.layout.popwindow_about, null);
			mPopupWindow = new PopupWindow(popupWindow_view,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			websiteText = (TextView) popupWindow_view
					.findViewById(R.id.websiteText);
			emailText = (TextView) popupWindow_view
					.findViewById(R.id.emailText);
			layout = (LinearLayout) popupWindow_view
					.findViewById(R.id.layout);
			mPopupWindow.showAtLocation((View) findViewById(R.id.myFrameGrid),
					Gravity.CENTER, 0, 0);
			// Tapping the dimmed area outside the content reaches the root view and closes the
			// popup.
			popupWindow_view.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});

			// 点击内容区域时不关闭弹窗
			layout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

				}
			});

			websiteText.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Uri uri = Uri.parse(getString(R.string.telrara_website));
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
					mPopupWindow.dismiss();
				}
			});

			emailText.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Uses ACTION_SEND with the address in EXTRA_EMAIL and shows a chooser, so the
					// user picks the app that sends the mail.
					Intent email = new Intent(Intent.ACTION_SEND);
					email.putExtra(Intent.EXTRA_EMAIL,
							new String[] { getString(R.string.email_website) });
					email.setType("message/rfc822");
					startActivity(Intent.createChooser(email,
							getString(R.string.email_title_msg)));
					mPopupWindow.dismiss();
				}
			});

			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("PhotoFrameSelectActivity", "onPause()");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("PhotoFrameSelectActivity", "onRestart()");
		// C.isExit is checked first so that an exit request finishes the activity before the grid
		// is rebuilt.
		if (C.isExit) {
			finish();
		}
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			// 存在popupWindow
			mPopupWindow.dismiss();
		}

		// Rebuilds the local grid with a new loader, which also picks up frames downloaded while
		// the activity was stopped.
		setMyFrameGrid();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("PhotoFrameSelectActivity", "onStop()");
		// Only the local loader stops here; the network loader keeps running until onDestroy.
		if (thread_myFrame.isAlive()) {
			thread_myFrame.exit();
		}
	}

	public class MyFrameTitleOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Ids match the page order built in initViewPager: newFrame is page 0 and myFrame is
			// page 1.
			int index = 0;

			switch (v.getId()) {
			case R.id.newFrame:
				index = 0;
				break;
			case R.id.myFrame:
				index = 1;
				break;
			}

			mPager.setCurrentItem(index);
		}

	};

	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Views are added only for positions 0 and 1. The modulo maps any position onto one of
			// the two page views, and isViewFromObject matches by identity.
			if (position < 2) {
				((ViewPager) container).addView(mListViews.get(position % 2), 0);
			}

			return mListViews.get(position % 2);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * Computed once, when the listener is built in initViewPager. Example: offset 90 and bmpW
		 * 60 give 240, which is half of a 480-pixel screen, so the cursor moves exactly one tab
		 * width.
		 */
		int secondTabOffset = offset * 2 + bmpW;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(secondTabOffset, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, secondTabOffset,
							0, 0);
				}
				break;
			}
			// currIndex is updated before the animation starts, so the next selection compares
			// against the page just shown.
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}

	/**
	 * Previews a local frame. The position indexes myFolderList, so it must agree with the adapter
	 * built in setMyFrameGrid. Confirming starts the picker with the file name and stores the name
	 * looked up by getFrameName under "FrameName" in pref.
	 */
	private void doSelectedFrame(final int position) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.setting_frame, null);
		mPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		exitBtn = (ImageView) view.findViewById(R.id.exitBtn);
		frameImg = (ImageView) view.findViewById(R.id.frameImg);
		settingBtn = (Button) view.findViewById(R.id.settingBtn);

		exitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});

		String path = myFolderList.get(position);
		File f = new File(path);
		final String name = f.getName();

		Bitmap bmp = loadLocalMiddleImage(name);

		frameImg.setImageBitmap(bmp);

		settingBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.telrara.photowall.PICKUP_VIEDO");
				intent.putExtra("frame_data", name);
				startActivity(intent);
				String frame_name = getFrameName(name);
				pref.edit().putString("FrameName", frame_name).commit();

			}
		});

		mPopupWindow.showAtLocation((View) findViewById(R.id.myFrameGrid),
				Gravity.CENTER, 0, 0);
	}

	/**
	 * Previews a network frame using the JsonInfo at the same position in jsonInfoList, which
	 * message 101 must have delivered first. The popup is created non-focusable, unlike the local
	 * one. A spinner runs until LoadMiddleImageTask, which is given the image view and the button,
	 * finishes loading the preview.
	 */
	private void doSelectedNewFrame(final int position) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.setting_frame, null);
		mPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, false);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		exitBtn = (ImageView) view.findViewById(R.id.exitBtn);
		frameImg = (ImageView) view.findViewById(R.id.frameImg);
		settingBtn = (Button) view.findViewById(R.id.settingBtn);
		proLayout = (LinearLayout) view.findViewById(R.id.proLayout);
		loadingImg = (ImageView) view.findViewById(R.id.loadingImg);
		proText = (TextView) view.findViewById(R.id.proText);

		exitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				// Cancels any large download started from this popup, so a closed popup does not
				// keep downloading.
				myHandler.removeCallbacks(thread_newFrame);
				if (task != null) {
					task.cancel(true);
				}
			}
		});

		final String mFrame_url = jsonInfoList.get(position).getmFrame();
		final String frame_id = jsonInfoList.get(position).get_id();
		final String frame_name = jsonInfoList.get(position).getName();

		frameImg.setImageResource(R.drawable.loading_1);
		// The padding keeps the spinner small inside the frame area while the preview loads.
		frameImg.setPadding(120, 120, 120, 120);
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.androideskloading);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		frameImg.startAnimation(operatingAnim);
		// The button is disabled until the preview loads, so the large download cannot start
		// first.
		settingBtn.setEnabled(false);

		new LoadMiddleImageTask(frameImg, settingBtn).execute(frame_id,
				mFrame_url);

		settingBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				proLayout.setVisibility(View.VISIBLE);
				Animation operatingAnim = AnimationUtils.loadAnimation(
						PhotoFrameSelectActivity.this,
						R.anim.androideskloading);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				loadingImg.startAnimation(operatingAnim);
				String lFrame_url = jsonInfoList.get(position).getlFrame();
				// The task reports progress to myHandler as message 301 and completion as 201. It
				// is kept in task so the exit button can cancel it.
				task = new LoadLargeImageTask(PhotoFrameSelectActivity.this,
						lFrame_url, frame_id, frame_name, myHandler,
						proLayout, loadingImg).execute();
				pref.edit().putString("FrameName", frame_name).commit();

				System.out.println("--------------------------> frame_name = "
						+ frame_name);
			}
		});

		mPopupWindow.showAtLocation((View) findViewById(R.id.myFrameGrid),
				Gravity.CENTER, 0, 0);
	}

	private class FrameGridClickListener implements OnItemClickListener {

		private boolean isLocalFrame;

		public FrameGridClickListener(boolean isLocalFrame) {
			this.isLocalFrame = isLocalFrame;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (isLocalFrame) {
				doSelectedFrame(position);
			} else {
				doSelectedNewFrame(position);
			}
		}
	}

	/**
	 * Receives results from ResponseJsonTask and LoadLargeImageTask on the main thread. 404 shows
	 * a network prompt, 101 delivers the frame lists, 201 opens the picker with the downloaded
	 * file, and 301 updates the download percentage.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 404:
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View popupWindow_view = inflater.inflate(
						R.layout.popwindow_prompt, null);
				mPopupWindow = new PopupWindow(popupWindow_view,
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
						true);
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				localBtn = (Button) popupWindow_view.findViewById(R.id.localBtn);
				connectBtn = (Button) popupWindow_view
						.findViewById(R.id.connectBtn);
				mPopupWindow.showAtLocation((View) findViewById(R.id.myFrameGrid),
						Gravity.CENTER, 0, 0);
				localBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Switches to page 1, the local frames, which do not need the network.
						mPager.setCurrentItem(1);
						mPopupWindow.dismiss();
					}
				});
				connectBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = null;
						// On SDK levels above 10 the general settings screen opens. Older devices
						// target the wireless settings component directly.
						if (Build.VERSION.SDK_INT > 10) {
							intent = new Intent(
									android.provider.Settings.ACTION_SETTINGS);
						} else {
							intent = new Intent();
							ComponentName comp = new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");

							intent.setComponent(comp);
							intent.setAction("android.intent.action.VIEW");
						}

						startActivity(intent);
						mPopupWindow.dismiss();
					}
				});
				break;
			case 101:
				Bundle data = msg.getData();
				newFolderList = data.getStringArrayList("newFolderList");
				jsonInfoList = data.getParcelableArrayList("jsonInfoList");
				listId = data.getStringArrayList("listId");
				// The first delivery builds the adapter and starts the loader. Later deliveries
				// only refresh the existing adapter, which keeps the list it was built with.
				if (!thread_newFrame.isAlive()) {
					newAdapter = new ImageLoadAdapter(
							PhotoFrameSelectActivity.this, newFolderList,
							jsonInfoList, thread_newFrame, false);
					newFrameGrid.setAdapter(newAdapter);
					thread_newFrame.start();
				} else {
					newAdapter.notifyDataSetChanged();
				}
				break;
			case 201:
				Bundle bundle = msg.getData();
				String fileName = bundle.getString("fileName");
				Intent intent = new Intent("com.telrara.photowall.PICKUP_VIEDO");
				intent.putExtra("frame_data", fileName);
				startActivity(intent);
				break;
			case 202:
				Log.i("handleMessage", "202");
				break;
			case 301:
				int process = msg.arg1;
				// Values of 100 or more are shown as 100%. For example, 57 is shown as 57%, and
				// 120 is shown as 100%.
				if (process >= 100) {
					proText.setText("100%");
				} else {
					proText.setText(process + "%");
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The pending large-frame download, shared between the confirm and exit buttons in
	 * doSelectedNewFrame; null until the first download starts.
	 */
	AsyncTask<Void, Void, Bitmap> task = null;

	/**
	 * Registered in onCreate for external image changes, including descendant URIs, and
	 * unregistered in onDestroy. Every change sets isImageChanged.
	 */
	private ContentObserver mObserver = new ContentObserver(new Handler()) {
		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			isImageChanged = true;
		}
	};

	private boolean isImageChanged = false;
}
