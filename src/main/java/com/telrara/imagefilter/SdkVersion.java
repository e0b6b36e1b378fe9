package com.telrara.imagefilter;

import android.os.Build;

/**
 * Compares the running platform's API level with a given one.
 */
public final class SdkVersion {

	public static boolean isLowerThan(int level) {
		return Build.VERSION.SDK_INT < level;
	}

	public static boolean isNotLowerThan(int level) {
		return !isLowerThan(level);
	}
}
