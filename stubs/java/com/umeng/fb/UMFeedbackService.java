/*
 * Stand-in for the outside feedback service: it opens no feedback screen and only logs the call,
 * so the menu's Feedback item runs without it.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class UMFeedbackService {

	public static void openUmengFeedbackSDK(Context context) {
		Log.i("UMFeedbackService", "openUmengFeedbackSDK " + context.getClass().getSimpleName());
	}
}
