/*
 * Opens the frame select screen with storage emptied and no frame server, so only the three
 * bundled frames fill the my-frames grid. The tests check the grid's names and thumbnails with
 * their cached copies, the tab cursor, the frame popup with its camera button, and that
 * ImageLoadThread takes new tasks while one still runs.
 */
package com.telrara.photowall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrara.loadimage.ImageLoadThread;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalFramesTest {

	private PhotoFrameSelectActivity activity;
	private GridView grid;

	@Before
	public void openFrameSelect() throws Exception {
		Screens.emptyStorage();
		Screens.noFrameServer();
		activity = Screens.frameSelect();
		grid = (GridView) activity.findViewById(R.id.myFrameGrid);
		// Each test starts only after the grid has its three cells, because the thumbnails load
		// off the UI thread.
		Screens.waitForGrid(grid, 3);
	}

	/**
	 * Maps a frame file name back to the frame's display name through the hash-of-id naming; an
	 * unknown file fails the test.
	 */
	private static String nameOf(String fileName) {
		for (FrameInfo f : FrameInfo.frames) {
			if (fileName.equals("" + f.id.hashCode())) {
				return f.name;
			}
		}
		throw new AssertionError(fileName);
	}

	@Test
	public void myFramesGridShowsTheBundledFramesWithNamesAndCachedThumbnails() {
		assertEquals(3, grid.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			String name = new File((String) grid.getAdapter().getItem(i)).getName();
			View cell = grid.getChildAt(i);
			assertEquals(nameOf(name), ((TextView) cell.findViewById(R.id.text)).getText().toString());
			Bitmap thumb = Screens.imageOf(cell, R.id.imageView);
			// 144 by 200 dp at density 1, the frame's 2:3 kept.
			assertEquals(133, thumb.getWidth());
			assertEquals(200, thumb.getHeight());
			// The cached copy in the small-frame folder is kept at the same 200 px height.
			File cached = new File(C.PHOTO_FRAME_SMALL_DIR, name);
			assertEquals(200, BitmapFactory.decodeFile(cached.getPath()).getHeight());
		}
	}

	/**
	 * Returns where the cursor's current slide ends: the animation is run to its full duration on
	 * a fresh Transformation and the matrix's x translation is read.
	 */
	private float cursorEndX() {
		Animation slide = activity.findViewById(R.id.cursor).getAnimation();
		// Initialising and pinning the start time to 0 makes getTransformation at the duration
		// return the final state.
		slide.initialize(0, 0, 0, 0);
		slide.setStartTime(0);
		Transformation t = new Transformation();
		slide.getTransformation(slide.getDuration(), t);
		float[] values = new float[9];
		t.getMatrix().getValues(values);
		return values[Matrix.MTRANS_X];
	}

	@Test
	public void titlesAndPageChangesSwitchPagesAndSlideTheCursor() {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager);
		assertEquals(0, pager.getCurrentItem());

		activity.findViewById(R.id.myFrame).performClick();
		assertEquals(1, pager.getCurrentItem());
		// Screen 320 px, cursor 80 px: centred under the second tab, 160 px on.
		assertEquals(160f, cursorEndX(), 0.01f);

		pager.setCurrentItem(0);
		// Moving the pager directly, not through a title, also slides the cursor back to 0.
		assertEquals(0f, cursorEndX(), 0.01f);

		// The first title leads to page 0, where the pager already is.
		activity.findViewById(R.id.newFrame).performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void tappingALocalFrameShowsItAndItsButtonStartsTheCamera() {
		String path = (String) grid.getAdapter().getItem(1);
		String name = new File(path).getName();
		grid.performItemClick(grid.getChildAt(1), 1, 1);

		PopupWindow popup = Screens.latestPopup();
		assertTrue(popup.isShowing());
		View view = popup.getContentView();
		Bitmap middle = Screens.imageOf(view, R.id.frameImg);
		// The popup shows the middle-size image at 240 by 360, the same 2:3 as the thumbnail, and
		// saves it in the middle-frame folder under the frame's file name.
		assertEquals(240, middle.getWidth());
		assertEquals(360, middle.getHeight());
		assertTrue(new File(C.PHOTO_FRAME_MIDDLE_DIR, name).exists());

		view.findViewById(R.id.settingBtn).performClick();
		// The button starts PICKUP_VIDEO with the file name as FRAME_DATA, the manifest resolves
		// it to NewCameraActivity, and the frame's display name is stored as FrameName.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(C.PICKUP_VIDEO, intent.getAction());
		assertEquals(name, intent.getStringExtra(C.FRAME_DATA));
		assertEquals(NewCameraActivity.class.getName(), activity.getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name);
		assertEquals(nameOf(name), RuntimeEnvironment.getApplication()
				.getSharedPreferences("settings", 0).getString("FrameName", null));
	}

	/** Stands for a thumbnail download: it says it has started, then runs until it is let go. */
	private static ImageLoadThread.Task download(CountDownLatch started, CountDownLatch letGo) {
		return new ImageLoadThread.Task() {
			public void run() {
				// Counting down before waiting tells the test that the loader thread is now busy
				// inside this task.
				started.countDown();
				try {
					letGo.await();
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}

			public void onFinished() {
			}
		};
	}

	@Test
	public void theLoaderTakesNewCellsWhileOneStillDownloads() throws Exception {
		ImageLoadThread loader = new ImageLoadThread();
		loader.start();
		CountDownLatch firstStarted = new CountDownLatch(1);
		CountDownLatch letGo = new CountDownLatch(1);
		loader.pushTask(download(firstStarted, letGo));
		assertTrue(firstStarted.await(2, TimeUnit.SECONDS));
		// Scrolling pushes the next cell on the UI thread while the first one still downloads.
		CountDownLatch secondStarted = new CountDownLatch(1);
		// The push runs on its own thread, so a push that blocks shows up as that thread still
		// alive after the join times out.
		Thread scroll = new Thread(() -> loader.pushTask(download(secondStarted, new CountDownLatch(0))));
		scroll.start();
		scroll.join(2000);
		assertFalse(scroll.isAlive());
		// Releasing the first task must let the loader go on to the queued second one.
		letGo.countDown();
		assertTrue(secondStarted.await(2, TimeUnit.SECONDS));
		loader.exit();
	}
}
