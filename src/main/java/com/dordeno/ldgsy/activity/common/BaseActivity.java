package com.dordeno.ldgsy.activity.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Base of the app's screens: a support FragmentActivity with the status-bar tint helper that
 * each screen configures in its onCreate.
 */
public class BaseActivity extends FragmentActivity {

	protected SystemBarTintManager mTintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTintManager = new SystemBarTintManager(this);
	}
}
