/*
 * Drives a multi-shot photo capture screen: a live camera preview sits under a frame bitmap, and
 * each shot is merged with that frame and saved as a JPEG. A shutter press sets the capture mode,
 * autofocuses, and then lets the preview take the picture. onPictureTaken mirrors and rotates the
 * photo, scales it, overlays the frame, and writes it to a file named after the current progress
 * count. It then posts to the handler, which swaps in the retake, next and preview controls. The
 * progress bar is the shared counter of saved photos, and reaching its maximum leads to
 * PreviewActivity.
 */
package com.telrara.photowall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrara.imagefilter.GrayFilter;
import com.telrara.imagefilter.ImageFilter;
import com.telrara.imagefilter.ImageUtil;
import com.telrara.imagefilter.SdkVersion;
import com.telrara.loadimage.SlideUtil;
import com.telrara.tool.Const;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives the JPEG data, preview frames and shutter events from the camera preview, which
 * registers this activity as its callback in initPreview.
 */
public class NewCameraActivity extends BaseActivity implements
		Camera.PictureCallback, Camera.PreviewCallback, Camera.ShutterCallback {
	private RelativeLayout frame;
	private ProgressBar progressBar;
	private Button pickupBtn, breakBtn, switchBtn, nextPicBtn, previewBtn;
	private ImageView timeTxt;
	private LinearLayout repickLayout, pictureNumLayou;
	private RelativeLayout setNumPromptLayout;
	private CameraPreview mPreview;
	/**
	 * timerNotice is the next countdown digit to show, starting at 3. mPictureTakenFlag picks
	 * which branch of onPictureTaken handles the next JPEG.
	 */
	private int timerNotice = 3, mPictureTakenFlag;
	private TextView setPictureNum, currNum, totalNum;
	private Bitmap overlay;
	private Timer timer;
	private TimerTask timerTask;
	private static final int UPDATE_TIMER_NOTICE = 5;
	/**
	 * ONE_TAKE is both a handler message code and a value of mPictureTakenFlag.
	 */
	private static final int ONE_TAKE = 1;
	private static final int MANY_TAKE = 2;
	private static final int TAKE_PICTURE = 3;
	private ListView listView;
	private PopupWindow mPopupWindow;
	private DisplayMetrics metrics;
	private File pictureFile;
	private MediaPlayer player;
	private Animation animation;
	private ImageView focus_frame;
	private ToneGenerator tone;
	/**
	 * Index 0 to 2 into picture_num_values, which also selects how many photos a sequence holds.
	 */
	private int mNumPosition;

	/**
	 * Built on the activity's main thread, so Timer ticks posted here change views on the UI
	 * thread, not on the timer thread.
	 */
	private Handler takeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == TAKE_PICTURE) {
				startPreview();
				stopTimer();
				takePicture();
			} else if (msg.what == ONE_TAKE) {
				previewPicture();
			} else if (msg.what == UPDATE_TIMER_NOTICE) {
				// Counts down 3-2-1 on each timer tick, then takes the picture
				startPreview();
				try {
					timeTxt.setVisibility(View.VISIBLE);
					// After the tick that reaches 0, the value is decremented to -1, so the next
					// countdown resets to 3 here. For example, ticks show 3, 2, 1, then 0 fires
					// the capture and leaves -1.
					if (timerNotice < 0) {
						timeTxt.clearAnimation();
						timerNotice = 3;
					}

					switch (timerNotice) {
					case 3:
						timeTxt.setBackgroundResource(R.drawable.time_three);
						break;
					case 2:
						timeTxt.setBackgroundResource(R.drawable.time_two);
						break;
					case 1:
						timeTxt.setBackgroundResource(R.drawable.time_one);
						break;
					case 0:
						// The timer is stopped before capturing so that no further tick can start
						// another capture while autofocus is running.
						stopTimer();
						takePicture();
						timeTxt.setVisibility(View.GONE);
						break;
					}
					// Only the digits 3, 2 and 1 get the scale animation. The 0 tick hides the
					// view instead.
					if (timerNotice != 0) {
						animation = AnimationUtils.loadAnimation(
								NewCameraActivity.this, R.anim.time_scale_anim);
						timeTxt.setAnimation(animation);
					}
					// Decrementing after drawing makes the first tick show 3. That tick runs at
					// once, because the timer is scheduled with zero delay.
					timerNotice--;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	};
	/**
	 * The picture is taken whether or not focusing succeeded, so a failed focus never blocks the
	 * capture. Every camera behaves the same here, whatever its id.
	 */
	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			Log.i("onAutoFocus", "success = " + success);
			int cameraId = mPreview.getCurrentCameraId();
			if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				setFocusFrame(true, true);
				mPreview.takePicture();
			} else {
				setFocusFrame(true, true);
				mPreview.takePicture();
			}
		}
	};
	/**
	 * Gates startTaken, so a countdown only starts after the shutter was pressed. It is cleared on
	 * pause and when the preview screen opens.
	 */
	private boolean isPicupBtnPress = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.take_picture);
		// The result stays cancelled unless the back key sets it to OK.
		setResult(Activity.RESULT_CANCELED);
		Log.i("NewCameraActivity", "onCreate");

		initViews();
		// Must run after initViews, because it hides switchBtn, which initViews looks up.
		initPreview();
		metrics = new DisplayMetrics();
		// Screen size used by getOverlaidPicture to scale the photo and the frame.
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		Intent intent = getIntent();

		String action = intent.getAction();
		String frame_data = intent.getStringExtra("frame_data");
		// The frame image is named by the frame_data extra inside the large-frame directory.
		// BitmapFactory returns null if it cannot be decoded.
		overlay = BitmapFactory.decodeFile(C.PHOTO_FRAME_LARGE_DIR + "/"
				+ frame_data);

		BitmapDrawable bd = new BitmapDrawable(overlay);
		frame.setBackgroundDrawable(bd);

		// TAKE_PICTURE mode writes to the path in picture_data and hides the shutter and count
		// controls. PICKUP_VIEDO mode sizes the progress bar from the saved photo count.
		if (action.equals("com.telrara.photowall.TAKE_PICTURE")) {
			pictureFile = new File(intent.getStringExtra("picture_data"));
			pickupBtn.setVisibility(View.GONE);
			pictureNumLayou.setVisibility(View.GONE);
		} else if (action.equals("com.telrara.photowall.PICKUP_VIEDO")) {
			// Also updates mNumPosition and the total-count label as side effects.
			int maxPhotos = refreshMaxPhotoNum(mNumPosition);
			progressBar.setMax(maxPhotos);
			pickupBtn.setVisibility(View.VISIBLE);
		}
		progressBar.setProgress(0);
		// Cleared so that onRestart does not close this screen on the next return.
		C.isExit = false;
	}

	private void initPreview() {
		FrameLayout preview = (FrameLayout) findViewById(R.id.camera);
		mPreview = new CameraPreview(this);
		// Inserted at index 0 so the preview lies beneath the other children of the camera
		// FrameLayout.
		preview.addView(mPreview, 0);
		mPreview.setJpegCallback(this);
		mPreview.setShutterCallback(this);
		mPreview.setSampleInterval(1);
		// Camera switching needs at least API 9 and at least two cameras.
		if (SdkVersion.isLowerThan(9)
				|| mPreview.mNumberOfCameras < 2)
			switchBtn.setVisibility(View.GONE);
	}

	private void initViews() {
		frame = (RelativeLayout) findViewById(R.id.frameView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		pickupBtn = (Button) findViewById(R.id.takeNewPictureBtn);
		breakBtn = (Button) findViewById(R.id.breakBtn);
		switchBtn = (Button) findViewById(R.id.switchNewCameraBtn);
		timeTxt = (ImageView) findViewById(R.id.timeTxt);
		pictureNumLayou = (LinearLayout) findViewById(R.id.pictureNumLayou);
		setPictureNum = (TextView) findViewById(R.id.setNewPictureNum);
		focus_frame = (ImageView) findViewById(R.id.focus_frame);
		// The default of 3 is outside 0 to 2, so refreshNumView leaves the label as it is, and
		// refreshMaxPhotoNum falls back to PICTURE_NUMBER_ONE without changing mNumPosition.
		mNumPosition = pref.getInt("photoNumsType", 3);
		currNum = (TextView) findViewById(R.id.currNum);
		totalNum = (TextView) findViewById(R.id.totalNum);
		repickLayout = (LinearLayout) findViewById(R.id.repickLayout);
		nextPicBtn = (Button) findViewById(R.id.nextPicBtn);
		previewBtn = (Button) findViewById(R.id.previewBtn);
		setNumPromptLayout = (RelativeLayout) findViewById(R.id.setNumPromptLayout);

		refreshNumView(mNumPosition);

		pickupBtn.setOnClickListener(new BtnClickListener());
		breakBtn.setOnClickListener(new BtnClickListener());
		switchBtn.setOnClickListener(new BtnClickListener());
		pictureNumLayou.setOnClickListener(new BtnClickListener());
		repickLayout.setOnClickListener(new BtnClickListener());
		nextPicBtn.setOnClickListener(new BtnClickListener());
		previewBtn.setOnClickListener(new BtnClickListener());
		// The hint about setting the photo count stays visible until showNumberSettingPop first
		// stores isFirst as false.
		if (!pref.getBoolean("isFirst", true)) {
			setNumPromptLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Each view gets its own listener instance. Dispatch is by view id, and ids not listed do
	 * nothing.
	 */
	private class BtnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.takeNewPictureBtn:
				System.out
						.println("------------------> takeNewPictureBtn");
				takeOnePicture();
				break;
			case R.id.switchNewCameraBtn:
				switchCamera();
				break;
			case R.id.pictureNumLayou:
				showNumberSettingPop();
				break;
			case R.id.repickLayout:
				repickPicture();
				break;
			case R.id.nextPicBtn:
				takeNextPicture();
				break;
			case R.id.previewBtn:
				goToPreviewBtn();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The popup and its ListView are created once and reused. The list and its adapter are rebuilt
	 * on every show, so the highlight follows the current mNumPosition.
	 */
	private void showNumberSettingPop() {
		Log.i("showNumberSettingPop", "showNumberSettingPop");

		pref.edit().putBoolean("isFirst", false).commit();
		setNumPromptLayout.setVisibility(View.GONE);
		if (mPopupWindow == null) {
			View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.take_picture_setnum, null);
			mPopupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// Lets the popup dismiss on outside touches
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// init content
			listView = (ListView) view.findViewById(R.id.setNumListView);
		}
		ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();

		// Takes the first three entries of picture_num_values, which map to positions 0 to 2 in
		// refreshMaxPhotoNum.
		for (int j = 0; j < 3; j++) {
			String txt = getResources().getStringArray(R.array.picture_num_values)[j];
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemText", txt);
			itemList.add(map);
		}
		NumAdapter adapter = new NumAdapter(this, itemList, mNumPosition);
		listView.setAdapter(adapter);
		// Anchored to the bottom-right of bottomLayout, offset 25 and 95 pixels.
		mPopupWindow.showAtLocation((View) findViewById(R.id.bottomLayout),
				Gravity.RIGHT | Gravity.BOTTOM, 25, 95);
	}

	/**
	 * One button per count option, with the row at mNumPos highlighted. Tapping a button applies
	 * that count, saves it and closes the popup.
	 */
	class NumAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, Object>> listItem;
		private int mNumPos;

		NumAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem, int numPosition) {
			mInflater = LayoutInflater.from(context);
			this.listItem = listItem;
			this.mNumPos = numPosition;
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the map, and getItemId does the same.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated each time instead of reusing convertView. The highlight is
			// only ever set, never reset, so a recycled row could otherwise keep the selected
			// colours.
			ViewHolder holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.take_picture_setnum_item,
					null);
			holder.btn = (Button) convertView.findViewById(R.id.button);
			convertView.setTag(holder);

			holder.btn.setText((String) listItem.get(position).get("ItemText"));
			if (position == mNumPos) {
				holder.btn.setBackgroundColor(getResources().getColor(
						R.color.camera_setting_num_item));
				holder.btn.setTextColor(getResources()
						.getColor(R.color.text_blue));
			}
			holder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences.Editor editor = pref.edit();
					// refreshMaxPhotoNum must run first because it sets mNumPosition, which the
					// label and the saved preference then read. Tapping row 2 sets mNumPosition to
					// 2 and the maximum to PICTURE_NUMBER_THREE, then stores 2 under
					// photoNumsType.
					C.MAX_PHOTOS = refreshMaxPhotoNum(position);
					refreshNumView(mNumPosition);
					progressBar.setMax(C.MAX_PHOTOS);
					editor.putInt("photoNumsType", mNumPosition);
					editor.commit();
					mPopupWindow.dismiss();
				}
			});
			return convertView;
		}

		final class ViewHolder {
			public Button btn;
		}
	}

	/**
	 * Maps a list position to its photo count and, as side effects, stores the position in
	 * mNumPosition and shows the count in totalNum. Any other value returns PICTURE_NUMBER_ONE and
	 * leaves mNumPosition unchanged.
	 */
	private int refreshMaxPhotoNum(int item) {
		int maxPhotos = Const.PICTURE_NUMBER_ONE;
		switch (item) {
		case 0:
			mNumPosition = 0;
			break;
		case 1:
			maxPhotos = Const.PICTURE_NUMBER_TWO;
			mNumPosition = 1;
			break;
		case 2:
			maxPhotos = Const.PICTURE_NUMBER_THREE;
			mNumPosition = 2;
			break;
		default:
			break;
		}
		totalNum.setText(maxPhotos + "");
		return maxPhotos;
	}

	/**
	 * Only positions 0 to 2 change the label. Any other value leaves the text as it is.
	 */
	private void refreshNumView(int item) {
		switch (item) {
		case 0:
			setPictureNum.setText(getResources().getStringArray(
					R.array.picture_num_values)[item]);
			break;
		case 1:
			setPictureNum.setText(getResources().getStringArray(
					R.array.picture_num_values)[item]);
			break;
		case 2:
			setPictureNum.setText(getResources().getStringArray(
					R.array.picture_num_values)[item]);
			break;
		default:
			break;
		}
	}

	private void takeOnePicture() {
		// Both buttons being enabled means no capture is in progress. They are disabled here and
		// re-enabled by startPreview, which blocks double presses.
		if (pickupBtn.isEnabled() && switchBtn.isEnabled()) {
			mPictureTakenFlag = ONE_TAKE;
			isPicupBtnPress = true;
			pickupBtn.setEnabled(false);
			switchBtn.setEnabled(false);
			pictureNumLayou.setVisibility(View.GONE);
			// Progress 0 means a new sequence, so earlier photos in PHOTO_DIR are deleted before
			// the first shot overwrites them.
			if (progressBar.getProgress() == 0) {
				SlideUtil.deleteFile(C.PHOTO_DIR);
			}
			if (progressBar.getProgress() != progressBar.getMax()) {
				switchBtn.setVisibility(View.GONE);
			}

			takePicture();
		}
	}

	/**
	 * With isShow false, the frame is hidden whatever focusingState is. Otherwise focusingState
	 * picks the pressed or the normal drawable.
	 */
	private void setFocusFrame(boolean isShow, boolean focusingState) {
		if (isShow) {
			focus_frame.setVisibility(View.VISIBLE);
			if (focusingState) {
				focus_frame
						.setBackgroundResource(R.drawable.focus_frame_pressed);
			} else {
				focus_frame
						.setBackgroundResource(R.drawable.focus_frame_normal);
			}
		} else {
			focus_frame.setVisibility(View.GONE);
		}
	}

	private void timerTakePicture() {
		System.out.println("timerTakePicture------> progressBar.getProgress() = " + progressBar.getProgress());
		// At progress 0 the service's photo images are cleared, as a new sequence starts.
		if (progressBar.getProgress() == 0) {
			PhotoWallService.clearPhotoImages();
		}
		progressBar.setVisibility(View.GONE);
		setFocusFrame(true, false);
		startTaken();
	}

	private void startTaken() {
		if (isPicupBtnPress) {
			startTimer();
		}
	}

	public void takePicture() {
		// Only starts focusing. The shot itself is requested in autoFocusCallback once focusing
		// finishes.
		mPreview.getCamera().autoFocus(autoFocusCallback);
	}

	/**
	 * Runs after a ONE_TAKE save, when progress has already been incremented. So index equal to
	 * the maximum means the last photo was just saved, and the next button gives way to preview.
	 */
	private void previewPicture() {
		int index = progressBar.getProgress();
		initViewVisible(false);
		if (index == progressBar.getMax()) {
			nextPicBtn.setVisibility(View.GONE);
			previewBtn.setVisibility(View.VISIBLE);
			previewBtn.setEnabled(true);
		}
	}

	/**
	 * Steps progress back one so the next capture overwrites the same file. After the second
	 * photo, progress 2 becomes 1, the label still reads 2, and the retake saves 1.jpg and returns
	 * progress to 2.
	 */
	private void repickPicture() {
		startPreview();
		int index = progressBar.getProgress();
		int nextIndex = index - 1;
		progressBar.setProgress(nextIndex);
		currNum.setText(index + "");
		initViewVisible(true);
	}

	private void takeNextPicture() {
		// Below API 14 the preview is stopped here before restarting. From API 14 onPictureTaken
		// has already stopped it.
		if (SdkVersion.isLowerThan(14)) {
			mPreview.stopPreview();
		}
		startPreview();
		int index = progressBar.getProgress();
		// The label shows the number of the next photo, one more than the saved count. For
		// example, progress 2 shows 3.
		currNum.setText((index + 1) + "");
		initViewVisible(true);
	}

	/**
	 * Ends the session: goToPreview releases the camera and resets progress before opening
	 * PreviewActivity, and the capture controls return to their idle state.
	 */
	private void goToPreviewBtn() {
		previewBtn.setEnabled(false);
		setFocusFrame(false, false);
		goToPreview();
		isPicupBtnPress = false;
		pictureNumLayou.setVisibility(View.VISIBLE);
		if (SdkVersion.isNotLowerThan(9))
			switchBtn.setVisibility(View.VISIBLE);
		mPreview.stopPreview();
	}

	private void initViewVisible(boolean isRepick) {
		if (isRepick) {
			switchBtn.setVisibility(View.VISIBLE);
			pickupBtn.setVisibility(View.VISIBLE);
			focus_frame.setVisibility(View.VISIBLE);
			repickLayout.setVisibility(View.GONE);
			nextPicBtn.setVisibility(View.GONE);
			previewBtn.setVisibility(View.GONE);
		} else {
			switchBtn.setVisibility(View.GONE);
			pickupBtn.setVisibility(View.GONE);
			focus_frame.setVisibility(View.GONE);
			repickLayout.setVisibility(View.VISIBLE);
			nextPicBtn.setVisibility(View.VISIBLE);
		}
		// Applied last so that it overrides the visible state set above on old devices or
		// single-camera devices.
		if (SdkVersion.isLowerThan(9)
				|| mPreview.mNumberOfCameras < 2)
			switchBtn.setVisibility(View.GONE);
	}

	private void startTimer() {
		// Any running countdown is cancelled first, so at most one task ticks at a time.
		if (timerTask != null) {
			stopTimer();
		}

		if (timer == null) {
			timer = new Timer();
		}

		if (timerTask == null) {
			timerTask = new TimerTask() {
				public void run() {
					Message msg = new Message();
					msg.what = UPDATE_TIMER_NOTICE;
					takeHandler.sendMessage(msg);
				}
			};
			// The first tick runs immediately, and later ticks follow one second after each other.
			timer.schedule(timerTask, 0, 1 * 1000);
		}
	}

	private void stopTimer() {
		if (player != null) {
			player.stop();
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			// Nulled after cancelling because a cancelled java.util.Timer cannot schedule again.
			// startTimer then builds a fresh Timer.
			timer.cancel();
			timer = null;
		}
	}

	private void cameraPause() {
		isPicupBtnPress = false;
		timeTxt.setVisibility(View.GONE);
		stopTimer();
		// Reset so the next countdown starts from 3 again.
		timerNotice = 3;
	}

	private void startPreview() {
		// Re-enabling these buttons lifts the in-progress guard in takeOnePicture.
		pickupBtn.setEnabled(true);
		switchBtn.setEnabled(true);
		mPreview.startPreview();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sets RESULT_OK and finishes, and the key still goes on to the default handling.
			finishOnOK();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishOnOK() {
		setResult(Activity.RESULT_OK);
		finish();
	}

	private void goToPreview() {
		mPreview.closeCamera();
		// Progress is reset so that returning to this screen starts a new sequence.
		progressBar.setProgress(0);
		Intent intent = new Intent(this, PreviewActivity.class);
		startActivity(intent);

	}

	public void switchCamera() {
		mPreview.switchCamera();
	}

	private void savePictureshot(Bitmap pictureshot, File photo) {
		ImageUtil.saveBitmap(pictureshot, photo, Bitmap.CompressFormat.JPEG, 100);
	}

	public ImageFilter getFilter() {
		return new GrayFilter();
	}

	/**
	 * Decodes the JPEG, mirrors front-camera shots, rotates landscape output upright, scales to
	 * screen width keeping the aspect ratio, then lays the frame, scaled to full screen, on top. A
	 * 1600x1200 shot becomes 1200x1600, and on a 720-pixel-wide screen it scales to 720x960.
	 */
	public Bitmap getOverlaidPicture(byte[] data) {
		Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (mPreview.getCurrentCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			Log.i("getOverlaidPicture", "CAMERA_FACING_FRONT");
			picture = rotateFrontCameraPicture(picture);
		} else if (mPreview.getCurrentCameraId() == Camera.CameraInfo.CAMERA_FACING_BACK) {
			Log.i("getOverlaidPicture", "CAMERA_FACING_BACK");
		}
		picture = rotatePicture(picture);

		Bitmap resizedPicture = ImageUtil.resizeImage(picture,
				metrics.widthPixels,
				(int) ((float) metrics.widthPixels / picture.getWidth()
						* picture.getHeight()));

		// The original is released only if resizing produced a new bitmap, since the two may be
		// the same object.
		if (picture != resizedPicture) {
			picture.recycle();
		}

		Bitmap overlay = ImageUtil.resizeImage(this.overlay,
				metrics.widthPixels, metrics.heightPixels);

		Bitmap overlaidPicture = ImageUtil.getOverlaidBitmap(resizedPicture,
				overlay);
		resizedPicture.recycle();

		// this.overlay is kept, because every later capture in the session scales it again.
		if (overlay != this.overlay) {
			overlay.recycle();
		}
		return overlaidPicture;
	}

	/**
	 * Set by onShutter and used only to log the time from shutter to JPEG data.
	 */
	private long shutterTime = 0;

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		Log.i("onPictureTaken", "mPictureTakenFlag = " + mPictureTakenFlag);

		setFocusFrame(true, false);

		if (mPictureTakenFlag == ONE_TAKE) {
			// From API 14 the preview is stopped here. On older versions takeNextPicture stops it
			// before restarting.
			if (SdkVersion.isNotLowerThan(14)) {
				mPreview.stopPreview();
			}
			Log.i("onPictureTaken",
					"intervalTime = " + (System.currentTimeMillis() - shutterTime));

			int index = progressBar.getProgress();
			// Named from the progress before it is incremented, so the first photo is 0.jpg and
			// the second is 1.jpg.
			String photoId = index + ".jpg";
			File file = new File(C.PHOTO_DIR);
			if (!file.exists()) {
				file.mkdirs();
			}
			// pictureFile is set only in TAKE_PICTURE mode, where every capture writes to that one
			// path.
			File photo = pictureFile != null ? pictureFile : new File(C.PHOTO_DIR, photoId);
			try {
				if (!photo.exists()) {
					photo.createNewFile();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap overlaidPicture = getOverlaidPicture(data);
			savePictureshot(overlaidPicture, photo);
			if (overlaidPicture != null) {
				overlaidPicture.recycle();
			}
			Log.i("onPictureTaken", "index = " + index);
			// Progress is incremented after saving, so it counts the photos that have been
			// written. The ONE_TAKE message then lets the handler switch the controls on the UI
			// thread.
			progressBar.setProgress(++index);
			Message msg = new Message();
			msg.what = ONE_TAKE;
			takeHandler.sendMessage(msg);

		} else if (mPictureTakenFlag == MANY_TAKE) {
			int index = progressBar.getProgress();
			String photoId = index + ".jpg";
			File file = new File(C.PHOTO_DIR);
			if (!file.exists()) {
				file.mkdirs();
			}
			File photo = new File(C.PHOTO_DIR, photoId);
			try {
				if (!photo.exists()) {
					photo.createNewFile();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap overlaidPicture = getOverlaidPicture(data);
			savePictureshot(overlaidPicture, photo);
			if (overlaidPicture != null) {
				overlaidPicture.recycle();
			}

			Log.i("onPictureTaken", "index = " + index);
			progressBar.setProgress(++index);
			if (progressBar.getProgress() == progressBar.getMax()) {
				setFocusFrame(false, false);
				goToPreview();
				isPicupBtnPress = false;
				pictureNumLayou.setVisibility(View.VISIBLE);
				timeTxt.setVisibility(View.GONE);
				if (SdkVersion.isNotLowerThan(9))
					switchBtn.setVisibility(View.VISIBLE);
				mPreview.stopPreview();
			} else {
				mPreview.stopPreview();
				startTaken();
			}
		}

	}

	/**
	 * Mirrors only in portrait orientation, and chooses the mirror mode by whether the picture is
	 * taller than it is wide. In landscape the bitmap is returned unchanged.
	 */
	private Bitmap rotateFrontCameraPicture(Bitmap picture) {
		int width = picture.getWidth();
		int height = picture.getHeight();

		Log.i("rotateFrontCameraPicture", "width = " + width + ", height = "
				+ height);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else {
			if (width < height) {
				picture = ImageUtil.getMirroredBitmap(picture, 1);
			} else {
				picture = ImageUtil.getMirroredBitmap(picture, 0);
			}
		}
		return picture;
	}

	/**
	 * Turns a wider-than-tall bitmap by 90 degrees so that it stands upright. Square and portrait
	 * bitmaps are returned as they are.
	 */
	public static Bitmap rotatePicture(Bitmap picture) {
		int rotation = 0;
		int width = picture.getWidth();
		int height = picture.getHeight();

		Log.i("rotatePicture", "width = " + width + ", height = " + height);
		if (picture.getHeight() < picture.getWidth()) {
			rotation = 90;
		}
		if (rotation != 0) {
			picture = ImageUtil.getRotatedBitamp(picture, rotation);
		}
		return picture;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

	}

	@Override
	protected void onPause() {
		Log.i("onPause", "called");
		// The camera is released on every pause and reopened by resumeCamera in onResume. Any
		// countdown is also stopped and reset.
		super.onPause();

		mPreview.closeCamera();
		cameraPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		Log.i("onDestroy", "called");
		super.onDestroy();
		if (mPreview != null) {
			mPreview.closeCamera();
		}
		// The tone generator holds an audio resource, so it is released with the activity.
		if (tone != null) {
			tone.release();
		}
	}

	@Override
	protected void onResume() {
		Log.i("onResume", "called");
		super.onResume();
		progressBar.setVisibility(View.GONE);
		// After the camera reopens, the capture controls are restored and the label shows the next
		// photo number from the preserved progress.
		mPreview.resumeCamera();
		initViewVisible(true);
		int index = progressBar.getProgress();
		currNum.setText((index + 1) + "");
		pickupBtn.setEnabled(true);
		switchBtn.setEnabled(true);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("NewCameraActivity", "C.isExit = " + C.isExit);
		// When C.isExit is true on return, this screen closes instead of showing the camera again.
		if (C.isExit) {
			finish();
		}
	}

	@Override
	public void onShutter() {
		shutterTime = System.currentTimeMillis();
		// Created on the first shutter and then reused, at the ToneGenerator's top volume of 100,
		// until onDestroy releases it.
		if (tone == null) {
			tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
		}
		tone.startTone(ToneGenerator.TONE_PROP_BEEP2);
	}
}
