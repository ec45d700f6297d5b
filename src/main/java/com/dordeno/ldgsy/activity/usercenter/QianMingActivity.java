/*
 * Lets the user edit a signature of at most 30 characters and send it to the server. The starting
 * text comes from the "bio" intent extra, and a text watcher cuts input past 30 characters and
 * shows how many are left. Pressing OK sends the text through DataUtil with the tag
 * "changeQianMing". The EventBus subscriber with that same tag handles the reply: on status "1" it
 * returns the edited text to the caller as the "sign" extra and finishes, and otherwise it shows
 * the server's "msg". The EventBus registration made in onCreate is undone in onDestroy.
 */
package com.dordeno.ldgsy.activity.usercenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.tools.DataUtil;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 签名
 */
public class QianMingActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout list_button;
	private TextView content_name;
	private LinearLayout search_button;
	private EditText input;
	private TextView txt_num, tv_ok;
	private String bio;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qian_ming);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		initActionBar();
		// Registration has to happen before submit can run, so that the tagged reply can reach
		// changeQianMing; onDestroy unregisters.
		EventBus.getDefault().register(this);
		bio = getIntent().getStringExtra("bio");
		initView();
	}

	private void initActionBar() {
		list_button = (LinearLayout) findViewById(R.id.list_button);
		list_button.setOnClickListener(this);

		content_name = (TextView) findViewById(R.id.content_name);
		content_name.setText(R.string.myself_info_qianming);

		search_button = (LinearLayout) findViewById(R.id.search_button);
		search_button.setVisibility(View.GONE);
	}

	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.pb_lg);
		input = (EditText) findViewById(R.id.input_signature);
		txt_num = (TextView) findViewById(R.id.txt_num);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setVisibility(View.VISIBLE);
		tv_ok.setOnClickListener(this);
		// The "bio" extra must be present, since equals is called on it. Both "未填写" and the
		// literal text "null" mean there is no signature, so the box starts empty with a hint
		// instead of showing that text.
		if (bio.equals("未填写") || bio.equals("null")) {
			input.setHint("请输入签名");
		} else {
			input.setText(bio);
			// Puts the cursor after the existing text so that typing appends to it.
			input.setSelection(input.getText().length());
		}
		input.addTextChangedListener(new TextWatcher() {

			// 编辑框的内容改变以前会触发
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// 编辑框的内容改变的时候会触发
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			// 编辑框的内容改变以后,会触发
			@Override
			public void afterTextChanged(Editable s) {
				// Gives the remaining count: 26 characters leave 4, while 32 characters give -2,
				// which takes the cutting branch.
				int num = 30 - (s.length());
				if (num < 0) {
					// Cutting the text back to 30 characters fires this watcher again with length
					// 30, which sets the count to 0 before the line below sets it to 0 again.
					input.setText(s.toString().substring(0, 30));
					ToastUtil.show(QianMingActivity.this, "最多输入30个字", 800);
					txt_num.setText(String.valueOf("0"));
				} else {
					txt_num.setText(String.valueOf(num));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_button:
			finish();
			break;
		case R.id.tv_ok:
			submit(input.getText().toString());
			break;
		}
	}

	private void submit(String sign) {
		progressBar.setVisibility(View.VISIBLE);
		// The tag "changeQianMing" passed here is the same tag that the subscriber method below
		// listens on.
		DataUtil.getData(QianMingActivity.this,
				API_ADDRESS.CHANG_QIANMING.concat("&sign=" + Uri.encode(sign) + "&auth=" + LoginStatus.getInstance(this).getAuth()),
				"changeQianMing");
	}

	@Subscriber(tag = "changeQianMing")
	public void changeQianMing(JSONObject object) {
		try {
			String status = object.getString("status");
			if (object != null && "1".equals(status)) {
				progressBar.setVisibility(View.GONE);
				Intent intent = new Intent();
				// Returns what is in the edit box, not anything taken from the server reply.
				intent.putExtra("sign", input.getText().toString());
				setResult(RESULT_OK, intent);
				this.finish();
				ToastUtil.show(QianMingActivity.this, "修改成功！", 800);

			} else {
				progressBar.setVisibility(View.GONE);
				ToastUtil.show(QianMingActivity.this, object.getString("msg"), 800);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			progressBar.setVisibility(View.GONE);
			ToastUtil.show(QianMingActivity.this, "修改失败", 800);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
