/*
 * Shows the title and text of one agreement on a plain page whose back button closes it.
 */
package com.dordeno.ldgsy.activity.discovery.calculator;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;

/**
 * One of the agreements, by extra "agreementType": userAgreement, toolAgreement or regAgreement.
 */
public class ToolAgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		setContentView(R.layout.activity_text_page);
		String type = getIntent().getStringExtra("agreementType");
		// The user agreement is the default, so a missing "agreementType" extra or any value other
		// than the two below shows it; putting the literal first in equals keeps a null extra from
		// throwing.
		int title = R.string.user_agreement_title, text = R.string.user_agreement_text;
		if ("toolAgreement".equals(type)) {
			title = R.string.tool_agreement_title;
			text = R.string.tool_agreement_text;
		} else if ("regAgreement".equals(type)) {
			title = R.string.reg_agreement_title;
			text = R.string.reg_agreement_text;
		}
		((TextView) findViewById(R.id.text_page_title)).setText(title);
		((TextView) findViewById(R.id.text_page_body)).setText(text);
		findViewById(R.id.text_page_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
