package com.telrara.photowall;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.telrara.tool.Const;

/**
 * Base of the app's screens: gives each one the app's settings as pref.
 */
public class BaseActivity extends Activity {

	protected SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pref = getSharedPreferences(Const.PREF_SETTING_NAME, MODE_PRIVATE);
	}
}
