/*
 * Shows a text page whose title and body come from string resources, with a back button that only
 * finishes the activity.
 */
package com.dordeno.ldgsy.activity.usercenter.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;

/**
 * The app's function introduction (from "About").
 */
public class FunctionIntroductionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		setContentView(R.layout.activity_text_page);
		((TextView) findViewById(R.id.text_page_title)).setText(R.string.function_introduction_title);
		((TextView) findViewById(R.id.text_page_body)).setText(R.string.function_introduction_text);
		// Closes the page without setting a result.
		findViewById(R.id.text_page_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
