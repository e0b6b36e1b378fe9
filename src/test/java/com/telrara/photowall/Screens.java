package com.telrara.photowall;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrara.loadimage.SlideUtil;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app's screens as the program joins them, and waits on their background work. */
final class Screens {

	/** Points the app's requests for the frame server at a local port where nothing listens. */
	static void noFrameServer() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		useFrameServer(socket.getLocalPort());
	}

	static void useFrameServer(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	/**
	 * C's folders are fixed when the class loads, so they outlive one test's storage; each test
	 * starts from empty folders, as on a new phone.
	 */
	static void emptyStorage() {
		SlideUtil.deleteFile(C.PHOTO_CACHE);
	}

	/** The start screen copies the bundled frames and, a second later, opens frame select. */
	static PhotoFrameSelectActivity frameSelect() throws Exception {
		StartActivity start = StartActivityTest.launch().get();
		Intent[] next = new Intent[1];
		waitUntil("the start screen opens frame select",
				() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(PhotoFrameSelectActivity.class, next[0]).setup().get();
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting until " + what);
	}

	/** Waits until the grid's first count cells show their names, which come with the thumbnails. */
	static void waitForGrid(GridView grid, int count) throws Exception {
		waitUntil("the grid's frames are shown", () -> {
			for (int i = 0; i < count; i++) {
				View cell = grid.getChildAt(i);
				if (cell == null || ((TextView) cell.findViewById(R.id.text)).length() == 0) {
					return false;
				}
			}
			return true;
		});
	}

	static Bitmap imageOf(View view, int id) {
		return ((BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable()).getBitmap();
	}

	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
