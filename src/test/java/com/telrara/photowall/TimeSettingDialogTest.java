/*
 * Drives TimeSettingDialog in a bare Activity. Once built, it shows itself at the requested height
 * and marks the chosen entry. A click moves that mark and the flag, and the button stays hidden
 * until setPositiveButton.
 */
package com.telrara.photowall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TimeSettingDialogTest {

	private static final String[] ENTRIES = { "1 s", "2 s", "3 s" };

	/** The row's mark: item_selected is a blue dot, item_normal a gray one. */
	private static boolean marked(ListView list, int row) {
		// Builds a fresh row view with nothing to recycle, so each call reads the adapter's
		// current state. The label is checked first so a shifted row fails.
		View view = list.getAdapter().getView(row, null, list);
		assertEquals(ENTRIES[row], ((TextView) view.findViewById(R.id.textView1)).getText().toString());
		ImageView mark = (ImageView) view.findViewById(R.id.imageView1);
		// The colour of pixel (12, 12) decides the mark; any other colour counts as unmarked.
		return ((BitmapDrawable) mark.getDrawable()).getBitmap().getPixel(12, 12) == Color.rgb(0x15, 0x65, 0xC0);
	}

	@Test
	public void laysOutAtTheGivenHeightListsEntriesMarksTheChosenOneAndShowsItsButton() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The arguments are the title, the entries, index 1 chosen and height 400. getLatestDialog
		// finds the dialog with no show call here.
		TimeSettingDialog dialog = new TimeSettingDialog(activity, "Interval", ENTRIES, 1, 400);
		Dialog shown = ShadowDialog.getLatestDialog();
		// Runs pending main-looper work so layout has happened and getHeight reflects the 400.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(400, shown.findViewById(R.id.linearlayout1).getHeight());
		ListView list = (ListView) shown.findViewById(R.id.listView1);
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(!marked(list, 0) && marked(list, 1) && !marked(list, 2));

		// Clicks the third row, "3 s", and the flag then holds its index.
		list.performItemClick(null, 2, 2);
		assertEquals(2, dialog.flag);
		assertTrue(!marked(list, 0) && !marked(list, 1) && marked(list, 2));

		Button button = (Button) shown.findViewById(R.id.button1);
		assertEquals(View.GONE, button.getVisibility());
		boolean[] clicked = new boolean[1];
		dialog.setPositiveButton("OK", v -> clicked[0] = true);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals("OK", button.getText().toString());
		button.performClick();
		assertTrue(clicked[0]);
	}
}
