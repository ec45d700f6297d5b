package com.dordeno.ldgsy.activity.common;

import android.os.Bundle;
import android.widget.TextView;

import com.dordeno.ldgsy.R;

/**
 * Shown when the server answers status 103 (the site is closed): the server's message ("msg").
 */
public class SiteCloseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_site_close);
		((TextView) findViewById(R.id.site_close_msg)).setText(getIntent().getStringExtra("msg"));
	}
}
