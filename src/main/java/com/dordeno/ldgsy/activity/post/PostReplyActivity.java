/*
 * Reads the extras once in onCreate, taking sitemark from prefs zdian when the extra is empty and
 * version from API_ADDRESS.VERSION when it is absent. send checks the text, shows a progress
 * dialog and runs one AbTaskQueue item: get() posts the reply and update() closes the dialog, then
 * finishes or shows the server's message. isQuote decides both the heading and the repquote value,
 * so the two always agree.
 */
package com.dordeno.ldgsy.activity.post;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.task.AbTaskCallback;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskQueue;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.activity.common.ProgressDialog;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.Get_Data_Util;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.ToastUtil;

/**
 * Reply to thread "tid" on site "sitemark" (Bundle extras; optional "version"). When "uid" holds a
 * post id the reply quotes that floor, whose poster "uname" is named above the text; callers
 * replying to the whole thread pass placeholders. A sent reply (Get_Data_Util.replyPost, answered
 * "成功") closes the screen with RESULT_OK.
 */
public class PostReplyActivity extends BaseActivity {

	private String uname;
	private String uid;
	private String tid;
	private String sitemark;
	private String version;
	private EditText contentEdit;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		setContentView(R.layout.post_reply_layout);
		// getExtras() is used without a null check, so callers must start this screen with extras.
		Bundle extras = getIntent().getExtras();
		uname = extras.getString("uname");
		uid = extras.getString("uid");
		tid = extras.getString("tid");
		sitemark = extras.getString("sitemark");
		if (TextUtils.isEmpty(sitemark)) {
			sitemark = getSharedPreferences("zdian", MODE_PRIVATE).getString("siteMark", getString(R.string.default_sitemark));
		}
		// The default is used when the key is missing or holds null.
		version = extras.getString("version", API_ADDRESS.VERSION);

		contentEdit = (EditText) findViewById(R.id.reply_content);
		if (isQuote()) {
			TextView replyTo = (TextView) findViewById(R.id.reply_to);
			replyTo.setText(getString(R.string.writing_reply_to, uname));
			replyTo.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.reply_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.reply_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	/** A floor is quoted when uid is a post id. */
	private boolean isQuote() {
		// isDigitsOnly is true for an empty string, hence the isEmpty check first. A uid of 12345
		// quotes that floor, while an empty or non-numeric placeholder does not.
		return !TextUtils.isEmpty(uid) && TextUtils.isDigitsOnly(uid);
	}

	private void send() {
		final String message = contentEdit.getText().toString().trim();
		// A reply that is only whitespace counts as empty.
		if (message.length() == 0) {
			ToastUtil.show(this, getString(R.string.writing_reply_empty));
			return;
		}
		progressDialog = new ProgressDialog(this, getString(R.string.writing_sending));
		progressDialog.show();
		AbTaskItem item = new AbTaskItem();
		item.callback = new AbTaskCallback() {
			private String msg;

			@Override
			public void get() {
				String[] key = { "url", "sitemark", "version", "mod", "act", "auth", "tid", "message", "repquote" };
				String[] values = { API_ADDRESS.API_PATH, sitemark, version, "post", "reply",
						LoginStatus.getInstance(getApplicationContext()).getAuth(), tid, message,
						isQuote() ? uid : "" };
				msg = Get_Data_Util.replyPost(key, values, PostReplyActivity.this);
			}

			@Override
			public void update() {
				progressDialog.dismiss();
				// Only the exact answer 成功 counts as sent. Any other text is shown and the screen
				// stays for another try; null shows writing_reply_failed.
				if ("成功".equals(msg)) {
					ToastUtil.show(PostReplyActivity.this, getString(R.string.writing_reply_ok));
					// RESULT_OK tells the opener that the reply was posted.
					setResult(RESULT_OK);
					finish();
				} else {
					ToastUtil.show(PostReplyActivity.this, msg == null ? getString(R.string.writing_reply_failed) : msg);
				}
			}
		};
		AbTaskQueue.getInstance().execute(item);
	}
}
