/*
 * Checks the start screen's first launch on empty storage. It must write each bundled frame at 320
 * by 480 into the large-frame folder, record one row per frame, then start frame select and finish
 * itself. A second launch must add no rows.
 */
package com.telrara.photowall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;

import com.telrara.tool.DatabaseHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	/**
	 * Builds the start screen from the package's launcher intent and runs setup, so it is created,
	 * started and resumed.
	 */
	static ActivityController<StartActivity> launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.telrara.photowall");
		return Robolectric.buildActivity(StartActivity.class, launcher).setup();
	}

	/**
	 * Returns the number of rows in frameTable. It fails on any row whose frame_id is not the
	 * decimal hashCode of a FrameInfo id with that frame's name beside it, using the id as the
	 * message.
	 */
	private static int frameRows() {
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = db.rawQuery("select frame_id, frame_name from frameTable", null);
		int n = c.getCount();
		while (c.moveToNext()) {
			boolean known = false;
			for (FrameInfo f : FrameInfo.frames) {
				known |= c.getString(0).equals("" + f.id.hashCode()) && c.getString(1).equals(f.name);
			}
			assertTrue(c.getString(0), known);
		}
		c.close();
		db.close();
		return n;
	}

	@Test
	public void copiesTheBundledFramesOnceAndOpensFrameSelectAfterASecond() throws Exception {
		Screens.emptyStorage();
		StartActivity start = launch().get();
		for (FrameInfo f : FrameInfo.frames) {
			File file = new File(C.PHOTO_FRAME_LARGE_DIR, "" + f.id.hashCode());
			// inJustDecodeBounds reads only the image header, so the size is checked without
			// loading pixels.
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), o);
			assertEquals(320, o.outWidth);
			assertEquals(480, o.outHeight);
		}
		assertEquals(3, frameRows());
		assertOpensFrameSelectAfterASecond(start);

		// Started again, the frames are already there: nothing is copied or recorded twice.
		start = launch().get();
		// peek leaves the intent queued. Null shows that frame select is not started at once, even
		// with the frames present.
		assertEquals(null, shadowOf(start).peekNextStartedActivity());
		assertEquals(3, frameRows());
		assertOpensFrameSelectAfterASecond(start);
	}

	/**
	 * Sleeps 1.3 s as a margin past the one-second delay, then takes the started intent off the
	 * queue.
	 */
	private static void assertOpensFrameSelectAfterASecond(StartActivity start) throws Exception {
		Thread.sleep(1300);
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(PhotoFrameSelectActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());
	}
}
