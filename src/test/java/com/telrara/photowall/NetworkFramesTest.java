/*
 * Runs the new-frames grid against a local FrameServer serving stubs/frames, and against a server
 * that always fails. Each test starts from empty storage and stops any FrameServer it started. The
 * first test follows a frame from list to small thumbnail, middle image and large download before
 * the camera starts. The second checks three failed tries, the prompt's two buttons, and that
 * regaining a connection fetches the list again.
 */
package com.telrara.photowall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.FrameServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkFramesTest {

	/**
	 * Names the stub server lists, in grid order; the app stores each one's files under the
	 * decimal hash of the name.
	 */
	private static final String[] FRAMES = { "lavender", "sunset" };

	private FrameServer frameServer;

	@Before
	public void emptyStorage() {
		Screens.emptyStorage();
	}

	@After
	public void stopServer() {
		if (frameServer != null) {
			frameServer.stop();
		}
	}

	private void startFrameServer() throws Exception {
		// Port 0 lets the server take a free port, which is then passed to the app.
		frameServer = new FrameServer(0, new File("stubs/frames"));
		Screens.useFrameServer(frameServer.getPort());
	}

	/**
	 * Taps the cell, then waits until the popup's button is enabled, which happens once the 240 px
	 * middle image is shown, and returns that button.
	 */
	private static Button openFrame(GridView grid, int position) throws Exception {
		grid.performItemClick(grid.getChildAt(position), position, position);
		View popup = Screens.latestPopup().getContentView();
		Button button = (Button) popup.findViewById(R.id.settingBtn);
		Screens.waitUntil("the middle image is shown", button::isEnabled);
		assertEquals(240, Screens.imageOf(popup, R.id.frameImg).getWidth());
		return button;
	}

	@Test
	public void listFillsTheGridAndTheButtonDownloadsTheFrameForTheCamera() throws Exception {
		startFrameServer();
		PhotoFrameSelectActivity activity = Screens.frameSelect();
		GridView grid = (GridView) activity.findViewById(R.id.newFrameGrid);
		Screens.waitForGrid(grid, FRAMES.length);
		for (int i = 0; i < FRAMES.length; i++) {
			View cell = grid.getChildAt(i);
			assertEquals(FRAMES[i], ((TextView) cell.findViewById(R.id.text)).getText().toString());
			assertEquals(200, Screens.imageOf(cell, R.id.imageView).getHeight());
			assertTrue(new File(C.PHOTO_FRAME_SMALL_DIR, "" + FRAMES[i].hashCode()).exists());
		}

		Button button = openFrame(grid, 1);
		// Before the large frame is on disk the button shows the first of its two labels.
		assertEquals("下载", button.getText().toString());
		assertTrue(new File(C.PHOTO_FRAME_MIDDLE_DIR, "" + "sunset".hashCode()).exists());

		// The click downloads the large frame before the camera starts, so the test waits for the
		// started intent and then finds the file in the large-frame folder.
		button.performClick();
		Screens.waitUntil("the camera is started", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(C.PICKUP_VIDEO, intent.getAction());
		assertEquals("" + "sunset".hashCode(), intent.getStringExtra(C.FRAME_DATA));
		assertTrue(new File(C.PHOTO_FRAME_LARGE_DIR, "" + "sunset".hashCode()).exists());
		View popup = Screens.latestPopup().getContentView();
		// The progress text ends at 100% and its layout is hidden once the download is done.
		assertEquals("100%", ((TextView) popup.findViewById(R.id.proText)).getText().toString());
		assertEquals(View.GONE, popup.findViewById(R.id.proLayout).getVisibility());
		assertEquals("sunset", RuntimeEnvironment.getApplication()
				.getSharedPreferences("settings", 0).getString("FrameName", null));

		// The large frame is there now, so the button offers to use it.
		Screens.latestPopup().getContentView().findViewById(R.id.exitBtn).performClick();
		assertFalse(Screens.latestPopup().isShowing());
		assertEquals("使用", openFrame(grid, 1).getText().toString());

		// The popup takes no keys, so back reaches the screen, which closes the popup first.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(Screens.latestPopup().isShowing());
		// No toast shows that this back press was used to close the popup and never reached the
		// exit step.
		assertNull(ShadowToast.getLatestToast());
		assertFalse(activity.isFinishing());
	}

	/**
	 * A disconnected NetworkInfo of the given type, used to fake a lost connection.
	 */
	private static NetworkInfo offline(int type) {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
				NetworkInfo.State.DISCONNECTED);
	}

	@Test
	public void withNoServerThePromptShowsAfterThreeTriesAndAConnectionRetries() throws Exception {
		AtomicInteger tries = new AtomicInteger();
		HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every request is counted and answered 503, so every fetch of the list fails.
		down.createContext("/", exchange -> {
			tries.incrementAndGet();
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		down.start();
		Screens.useFrameServer(down.getAddress().getPort());
		PhotoFrameSelectActivity activity = Screens.frameSelect();
		Screens.waitUntil("the prompt shows", () -> Screens.latestPopup() != null);
		// Stopping the server once the prompt shows fixes the count: the list was asked for three
		// times before the prompt appeared.
		down.stop(0);
		assertEquals(3, tries.get());

		PopupWindow prompt = Screens.latestPopup();
		View view = prompt.getContentView();
		// The local button switches the pager to page 1, the my-frames grid, and closes the
		// prompt.
		view.findViewById(R.id.localBtn).performClick();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.vPager)).getCurrentItem());
		assertFalse(prompt.isShowing());
		// The connect button, clicked through the closed prompt's view, opens the system settings.
		view.findViewById(R.id.connectBtn).performClick();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		// The network drops, then comes back: that change fetches the list that never came.
		ShadowConnectivityManager network = shadowOf(activity.getSystemService(ConnectivityManager.class));
		NetworkInfo wifi = offline(ConnectivityManager.TYPE_WIFI);
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, offline(ConnectivityManager.TYPE_MOBILE));
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper lets the receiver handle the loss before the server comes back.
		shadowOf(Looper.getMainLooper()).idle();
		// A working server has to be up before the reconnect broadcast, since that broadcast
		// starts the fetch.
		startFrameServer();
		shadowOf(wifi).setConnectionStatus(NetworkInfo.State.CONNECTED);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The grid filling with both frames proves the list was fetched again.
		Screens.waitForGrid((GridView) activity.findViewById(R.id.newFrameGrid), FRAMES.length);
	}
}
