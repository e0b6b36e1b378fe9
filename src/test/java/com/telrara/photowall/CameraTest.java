/*
 * Drives NewCameraActivity under Robolectric with cameras registered on ShadowCamera before the
 * activity opens. The tests cover a single shot asked for by another app, a series of three with a
 * retake, the photo-count popup, switching between two cameras, a third camera and reopening after
 * the surface is gone. A shot is faked by the shutter click plus an autofocus callback, and each
 * photo is judged by two pixels: one in the frame's border, one in its window that shows
 * ShadowDeviceCamera's scene colour.
 */
package com.telrara.photowall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ToneGenerator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToneGenerator;

import standin.ShadowDeviceCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

	/**
	 * The camera learns its frame from the decimal string of the frame id's hash, the same string
	 * the frame files are named by.
	 */
	private static final FrameInfo FRAME = FrameInfo.frames[0];

	private NewCameraActivity activity;

	@Before
	public void copyFrames() {
		// Storage is emptied before the start screen is launched, so whatever the launch writes is
		// kept for the test.
		Screens.emptyStorage();
		StartActivityTest.launch();
	}

	/**
	 * Must run before openCamera, because setup() creates and resumes the activity at once and it
	 * reads the cameras then.
	 */
	private static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	/** Opens the camera as the frame popup's button does. */
	private NewCameraActivity openCamera() {
		Intent intent = new Intent(C.PICKUP_VIDEO);
		intent.putExtra(C.FRAME_DATA, "" + FRAME.id.hashCode());
		intent.setClassName(RuntimeEnvironment.getApplication(), NewCameraActivity.class.getName());
		// setup() takes the activity through create, start and resume; the result is also stored
		// in the field that the helper methods read.
		return activity = Robolectric.buildActivity(NewCameraActivity.class, intent).setup().get();
	}

	@Test
	public void aSingleShotRequestSavesTheFramedPictureToTheCallersFile() throws Exception {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		File asked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "asked.jpg");
		Intent intent = new Intent(C.TAKE_PICTURE);
		intent.putExtra(C.FRAME_DATA, "" + FRAME.id.hashCode());
		intent.putExtra(C.PICTURE_DATA, asked.getPath());
		// Another app reaches the camera through its intent filter.
		ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo;
		assertEquals(NewCameraActivity.class.getName(), target.name);
		assertTrue(target.exported);
		intent.setClassName(target.packageName, target.name);
		activity = Robolectric.buildActivity(NewCameraActivity.class, intent).setup().get();

		shoot();
		// Back after the shot ends a single-shot request with RESULT_OK, and in this mode the
		// photo-count control stays hidden.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(View.GONE, visibility(R.id.pictureNumLayou));
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap photo = BitmapFactory.decodeFile(asked.getPath(), options);
		// decodeFile fills outMimeType, which shows the caller's file was written as JPEG.
		assertEquals("image/jpeg", options.outMimeType);
		// (10, 200) lies in the frame's solid border and (160, 200) in its window.
		assertColor(Color.rgb(198, 40, 40), photo.getPixel(10, 200));
		assertColor(ShadowDeviceCamera.SCENE_COLOR, photo.getPixel(160, 200));
	}

	private CameraPreview preview() {
		// The preview view is the first child of the camera container.
		return (CameraPreview) ((android.view.ViewGroup) activity.findViewById(R.id.camera)).getChildAt(0);
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The shutter button, then the focus completing. */
	private void shoot() throws Exception {
		// The shot finishes some time after the callback, so the helper polls until the repick
		// layout shows instead of checking at once.
		activity.findViewById(R.id.takeNewPictureBtn).performClick();
		Camera camera = preview().getCamera();
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		Screens.waitUntil("the shot is shown", () -> visibility(R.id.repickLayout) == View.VISIBLE);
	}

	private static void assertColor(int expected, int actual) {
		// JPEG compression shifts colours, so each channel may be off by up to 16.
		assertEquals(Color.red(expected), Color.red(actual), 16);
		assertEquals(Color.green(expected), Color.green(actual), 16);
		assertEquals(Color.blue(expected), Color.blue(actual), 16);
	}

	@Test
	public void aSeriesOfThreeFramedPhotosIsSavedAndPreviewed() throws Exception {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		openCamera();
		assertEquals(View.GONE, visibility(R.id.switchNewCameraBtn));
		assertEquals("1", text(R.id.currNum));
		assertEquals("3", text(R.id.totalNum));

		shoot();
		// The shutter plays the BEEP2 tone first.
		assertEquals(ToneGenerator.TONE_PROP_BEEP2, ShadowToneGenerator.getPlayedTones().get(0).type());
		Bitmap photo = BitmapFactory.decodeFile(new File(C.PHOTO_DIR, "0.jpg").getPath());
		// The frame's solid border lies over the picture, its window shows the camera's scene.
		assertColor(Color.rgb(198, 40, 40), photo.getPixel(10, 200));
		assertColor(ShadowDeviceCamera.SCENE_COLOR, photo.getPixel(160, 200));
		assertEquals(View.VISIBLE, visibility(R.id.nextPicBtn));

		activity.findViewById(R.id.nextPicBtn).performClick();
		assertEquals("2", text(R.id.currNum));
		shoot();
		// Repick keeps the counter at 2. Deleting 1.jpg first proves that the retaken shot writes
		// that file again and never moves on to 2.jpg.
		activity.findViewById(R.id.repickLayout).performClick();
		assertEquals("2", text(R.id.currNum));
		assertTrue(new File(C.PHOTO_DIR, "1.jpg").delete());
		shoot();
		assertTrue(new File(C.PHOTO_DIR, "1.jpg").exists());
		assertFalse(new File(C.PHOTO_DIR, "2.jpg").exists());
		// Preview stays hidden until every photo of the series is taken; after the third of three,
		// next disappears.
		assertEquals(View.GONE, visibility(R.id.previewBtn));

		activity.findViewById(R.id.nextPicBtn).performClick();
		shoot();
		assertEquals(View.GONE, visibility(R.id.nextPicBtn));
		activity.findViewById(R.id.previewBtn).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());

		// The preview gets the intent the camera sent and must list exactly 0.jpg to 2.jpg in
		// order.
		PreviewActivity previewActivity = Robolectric.buildActivity(PreviewActivity.class, next).setup().get();
		Gallery gallery = (Gallery) previewActivity.findViewById(R.id.paperPreview);
		assertEquals(3, gallery.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(i + ".jpg", ((File) gallery.getAdapter().getItem(i)).getName());
		}
		previewActivity.findViewById(R.id.reTakePictureBtn).performClick();
		assertTrue(previewActivity.isFinishing());
	}

	@Test
	public void theCountPopupSetsFivePhotosAndItsPromptStaysHidden() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		openCamera();
		// The count prompt shows on first use and hides as soon as the count control is tapped.
		assertEquals(View.VISIBLE, visibility(R.id.setNumPromptLayout));
		activity.findViewById(R.id.pictureNumLayou).performClick();
		assertEquals(View.GONE, visibility(R.id.setNumPromptLayout));
		ListView list = (ListView) Screens.latestPopup().getContentView().findViewById(R.id.setNumListView);
		assertEquals(3, list.getAdapter().getCount());
		// Row 1 of the three choices sets five photos and stores photoNumsType 1 in settings; the
		// popup closes.
		list.getAdapter().getView(1, null, list).findViewById(R.id.button).performClick();
		assertFalse(Screens.latestPopup().isShowing());
		assertEquals("5张", text(R.id.setNewPictureNum));
		assertEquals("5", text(R.id.totalNum));
		assertEquals(1, activity.getSharedPreferences("settings", 0).getInt("photoNumsType", -1));

		// A camera opened again reads that stored choice back, and its prompt stays hidden.
		openCamera();
		assertEquals(View.GONE, visibility(R.id.setNumPromptLayout));
		assertEquals("5张", text(R.id.setNewPictureNum));
		assertEquals("5", text(R.id.totalNum));
	}

	@Test
	public void withTwoCamerasTheSwitchButtonSwitches() throws Exception {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		openCamera();
		assertEquals(View.VISIBLE, visibility(R.id.switchNewCameraBtn));
		assertEquals(0, preview().getCurrentCameraId());
		// A second tap while the first switch still runs (held here at the camera) starts no
		// second switch.
		synchronized (preview()) {
			activity.findViewById(R.id.switchNewCameraBtn).performClick();
			activity.findViewById(R.id.switchNewCameraBtn).performClick();
		}
		Screens.waitUntil("the front camera is open", () -> preview().getCurrentCameraId() == 1);
		// The pause gives a wrongly started second switch time to show. A single CAMERA_FRONT log
		// line then proves only one switch ran.
		Thread.sleep(300);
		assertEquals(1, preview().getCurrentCameraId());
		assertEquals(1, ShadowLog.getLogsForTag("setCameraParameter").stream()
				.filter(log -> log.msg.equals("CAMERA_FRONT")).count());
		shoot();
		assertTrue(new File(C.PHOTO_DIR, "0.jpg").exists());
	}

	@Test
	public void aThirdCameraIsSetUpByItsFacingAndTakesThePicture() throws Exception {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		addCamera(2, Camera.CameraInfo.CAMERA_FACING_BACK);
		openCamera();
		// With ids 0 back, 1 front and 2 back, the preview opens id 2, and the shot still shows
		// the scene in the frame's window.
		assertEquals(2, preview().getCurrentCameraId());
		shoot();
		assertColor(ShadowDeviceCamera.SCENE_COLOR,
				BitmapFactory.decodeFile(new File(C.PHOTO_DIR, "0.jpg").getPath()).getPixel(160, 200));
	}

	@Test
	public void afterTheSurfaceIsDestroyedResumingOpensTheCameraAgain() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		openCamera();
		CameraPreview preview = preview();
		// After the surface is destroyed, resumeCamera must leave a camera that is not released
		// and is previewing again.
		preview.surfaceDestroyed(preview.mHolder);
		preview.resumeCamera();
		assertFalse(shadowOf(preview.getCamera()).isReleased());
		assertTrue(shadowOf(preview.getCamera()).isPreviewing());
	}
}
