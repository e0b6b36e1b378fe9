/*
 * Opens the frame select screen with storage emptied and no frame server, waiting for the
 * no-server prompt. The tests then check the options menu (feedback, the about popup's website and
 * email links) and the back key's toast-then-exit behaviour.
 */
package com.telrara.photowall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuAndBackTest {

	private PhotoFrameSelectActivity activity;

	@Before
	public void openFrameSelect() throws Exception {
		Screens.emptyStorage();
		Screens.noFrameServer();
		activity = Screens.frameSelect();
		// The prompt is waited for so it cannot appear in the middle of a test and catch clicks or
		// keys.
		Screens.waitUntil("the no-server prompt is up", () -> Screens.latestPopup() != null);
	}

	private PopupWindow about() {
		shadowOf(activity).clickMenuItem(C.MENU_ABOUT);
		PopupWindow popup = Screens.latestPopup();
		assertTrue(popup.isShowing());
		return popup;
	}

	@Test
	public void menuOffersFeedbackAndAboutWithItsWebsiteAndEmail() {
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertEquals(activity.getString(R.string.feedback), menu.findItem(C.MENU_FEEDBACK).getTitle());
		assertEquals(activity.getString(R.string.about), menu.findItem(C.MENU_ABOUT).getTitle());

		shadowOf(activity).clickMenuItem(C.MENU_FEEDBACK);
		// Feedback is checked only by one log line under the UMFeedbackService tag.
		assertEquals(1, ShadowLog.getLogsForTag("UMFeedbackService").size());

		PopupWindow popup = about();
		popup.getContentView().findViewById(R.id.websiteText).performClick();
		Intent site = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals(Uri.parse(activity.getString(R.string.telrara_website)), site.getData());
		// Following the website link closes the about popup, so about() opens it again for the
		// email link.
		assertFalse(popup.isShowing());

		about().getContentView().findViewById(R.id.emailText).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.email_title_msg), chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser carries the SEND intent in EXTRA_INTENT, and its first address must be the
		// email string.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(activity.getString(R.string.email_website), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void backShowsAToastAndASecondPressWithinTwoSecondsLeaves() {
		// On a phone the no-server prompt takes the back key itself, so it is closed first.
		Screens.latestPopup().getContentView().findViewById(R.id.localBtn).performClick();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only shows the exit toast; a second press straight after, well within two
		// seconds, finishes the activity.
		activity.dispatchKeyEvent(back);
		assertEquals(activity.getString(R.string.exit_toast), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(back);
		assertTrue(activity.isFinishing());
	}
}
