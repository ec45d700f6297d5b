/*
 * A rating form for one post. Intent extras supply the thread id, post id, score id, a title and
 * the remaining allowance and score range to display. On confirm the amount must be neither empty
 * nor "0" before a Volley POST sends it with the trimmed reason. Server status "1" sets RESULT_OK
 * and closes the screen. Status "49" asks for a reason, any other status shows the server's msg,
 * and network errors are only logged.
 */
package com.dordeno.ldgsy.activity.usercenter.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskQueue;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.mobstat.StatService;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.global.AcedragonShareApplicationData;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.CrashHandler;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.VolleyTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GradeActivity extends BaseActivity  implements View.OnClickListener{

	private LinearLayout fanhui;
	private TextView queding;
	private TextView tv_longbi;
	private EditText pingfenliyou_et;
	private EditText longbi_et;
	private TextView jinrishengyu_longbi;
	private TextView jinrishengyu_longzhu;
	private TextView pingfenqujian_longbi;
	private TextView pingfenqujian_longzhu;
	private String ratesubmit;
	private AbTaskQueue mAbTaskQueue = null;
	private AbTaskItem item1 = new AbTaskItem();
	private ProgressBar pb;
	private String tid;
	private String pid;
	private String title;
	private String maxratetoday;
	private String score_range;
	private Map<String, String> map = new HashMap<String, String>();
	private String mSiteMark = "";
	private SharedPreferences sharedP;
	private String scoreid;
	private AcedragonShareApplicationData app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Installed before super.onCreate, so a crash during base setup is also caught; it
		// replaces the process-wide default handler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		super.onCreate(savedInstanceState);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		setContentView(R.layout.grade_postcontent);
		mAbTaskQueue = AbTaskQueue.getInstance();
		sharedP = this
				.getSharedPreferences("zdian", MODE_PRIVATE);
		app = (AcedragonShareApplicationData) getApplication();
		// Every extra is read as a String and stays null when absent; null values go straight into
		// the request map later.
		ratesubmit = getIntent().getStringExtra("ratesubmit");
		tid = getIntent().getStringExtra("tid");
		pid = getIntent().getStringExtra("pid");
		title = getIntent().getStringExtra("title");
		maxratetoday = getIntent().getStringExtra("maxratetoday");
		score_range = getIntent().getStringExtra("score_range");
		scoreid = getIntent().getStringExtra("scoreid");
		init();
		
	}

	private void init() {
		fanhui = (LinearLayout) findViewById(R.id.fanhui_grade);
		queding = (TextView) findViewById(R.id.queding_grade);
		pb = (ProgressBar) findViewById(R.id.progressbar_grade);
		// The spinner is shown and hidden within the same call with no loading in between, so the
		// form always opens with it hidden.
		pb.setVisibility(View.VISIBLE);
		tv_longbi =  (TextView) findViewById(R.id.tv_longbi);
		pingfenliyou_et = (EditText) findViewById(R.id.pingfenliyou_grade);
		longbi_et = (EditText) findViewById(R.id.longbi_grade);
		jinrishengyu_longbi = (TextView) findViewById(R.id.jinrishengyu_longbi);
		jinrishengyu_longzhu = (TextView) findViewById(R.id.jinrishengyu_longbizhu);
		pingfenqujian_longbi = (TextView) findViewById(R.id.pingfenqujian_longbi);
		pingfenqujian_longzhu = (TextView) findViewById(R.id.pingfenqujian_longbi);
		
		fanhui.setOnClickListener(this);
		queding.setOnClickListener(this);
		
		// The display values come straight from the intent with no formatting or checks.
		tv_longbi.setText(title);
		jinrishengyu_longbi.setText(maxratetoday);
		pingfenqujian_longbi.setText(score_range);
		pb.setVisibility(View.GONE);
		
		
		
	}

	private void postGrade() {
		RequestQueue requestQueue = VolleyTool.getInstance(this).getmRequestQueue();
		// This local map shadows the field of the same name; only this one is sent.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sitemark",  sharedP.getString("siteMark", getString(R.string.default_sitemark)) );
		map.put("version", API_ADDRESS.VERSION);
		map.put("mod", "thread");
		map.put("act", "rate");
		map.put("auth", LoginStatus.getInstance(getApplicationContext()).getAuth());
		// An empty reason is still sent; the server's status "49" is what reports it.
		map.put("reason", pingfenliyou_et.getText().toString().trim());
		map.put("scoreid", scoreid);
		// onClick rejects only "" and exactly "0" after trimming, so values such as "00" or "-5"
		// are still sent as typed.
		map.put("score", longbi_et.getText().toString().trim());
		map.put("tid", tid);
		map.put("pid", pid);
		map.put("ratesubmit", ratesubmit);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API_ADDRESS.API_PATH, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				pb.setVisibility(View.GONE);
				try {
					String status = response.getString("status");
					// The status is compared as a string, so a numeric 1 in the JSON still matches
					// through getString.
					if(status.equals("1")){
						pb.setVisibility(View.GONE);
						Toast.makeText(GradeActivity.this, "评分成功", Toast.LENGTH_SHORT).show();
						// Lets a caller that used startActivityForResult tell a successful rating
						// from a plain back press.
						setResult(RESULT_OK);
						finish();
					}else if(status.equals("49")){
						Toast.makeText(GradeActivity.this, "请填写评分理由", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(GradeActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					pb.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure hides the spinner and logs the error without telling the user.
				pb.setVisibility(View.GONE);
				error.printStackTrace();
			}
		}, map);
		requestQueue.add(jsonObjectRequest);
		requestQueue.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui_grade:
			finish();
			break;

		case R.id.queding_grade:
			// Example: "  " trims to "" and gets the empty warning; " 0 " trims to "0", clears the
			// field and gets the zero warning; "5" is posted.
			if (!longbi_et.getText().toString().trim().equals("")) {
				if (!longbi_et.getText().toString().trim().equals("0")) {
					pb.setVisibility(View.VISIBLE);
					postGrade();
				} else {
					longbi_et.setText("");
					Toast.makeText(GradeActivity.this, "龙币不能为0！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(GradeActivity.this, "龙币不能为空！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(GradeActivity.this,"评分页");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(GradeActivity.this,"评分页");
	}
	
}
