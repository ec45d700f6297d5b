/*
 * Shows the picture at the file path passed as the "PATH" extra. When the user confirms, it saves
 * the picture as a PNG, uploads it and returns the server's aid to the caller under "AID". init
 * loads the bitmap through ImageUtil at 800 and finishes at once if nothing loads. The OK button
 * queues the spinner, writes the bitmap into Download/cache_images/ on the main thread, then
 * starts myRunnable on a new thread to post that file. myRunnable never touches views; it reports
 * through mHandler, which either sets the result and finishes or shows a failure toast.
 */
package com.dordeno.ldgsy.activity.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.blueware.agent.android.instrumentation.HttpInstrumentation;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.global.AcedragonShareApplicationData;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.CrashHandler;
import com.dordeno.ldgsy.util.ImageUtil;
import com.dordeno.ldgsy.util.LoginStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 照片剪切
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Placeholder until init replaces it with the "PATH" extra; onRestart reloads the bitmap from
	 * whatever this holds.
	 */
	private String mPath = "CropImageActivity";

	private ImageView mImageView;

	private Button mSave;
	private Button mCancel;

	private Bitmap mBitmap;

	/**
	 * Filled with pixel sizes from the default display by getWindowWH during init.
	 */
	public int screenWidth = 0;
	public int screenHeight = 0;

	// 等待
	private android.app.ProgressDialog pd;

	private AcedragonShareApplicationData app;

	/**
	 * Runs on the main thread, so the dialog and finish() are touched only here. Message 0 means
	 * the upload returned an aid, 1 that saving or uploading failed, and 2 means show the spinner.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent();
				// 回传图片aid
				intent.putExtra("AID", aid);
				if (getParent() == null) {
					CropImageActivity.this.setResult(Activity.RESULT_OK, intent);
				} else {
					CropImageActivity.this.getParent().setResult(Activity.RESULT_OK, intent);
				}
				pd.dismiss();
				finish();
				break;
			case 1:
				pd.dismiss();
				Toast.makeText(CropImageActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				pd.show();
				break;
			default:
				break;

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		super.onCreate(savedInstanceState);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		setContentView(R.layout.new_crop_image);
		app = (AcedragonShareApplicationData) getApplication();
		init();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only drops the reference; the bitmap is not recycled here. onRestart reads it again.
		if (mBitmap != null) {
			mBitmap = null;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mBitmap = ImageUtil.getThumbUploadPath(mPath, 800);
	}

	protected void onResume() {
		super.onResume();
		// 百度统计
		StatService.onPageStart(this, "照片截取");
	}

	protected void onPause() {
		super.onPause();
		// 百度统计
		StatService.onPageEnd(this, "照片截取");
	}

	private void init() {
		// 获取屏幕分辨率
		getWindowWH();
		// Must run before the bitmap load below, which reads this path.
		mPath = getIntent().getStringExtra("PATH");
		mImageView = (ImageView) findViewById(R.id.n_crop_image);
		mSave = (Button) findViewById(R.id.n_okBtn);
		mCancel = (Button) findViewById(R.id.n_cancelBtn);
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("上传中...");
		pd.setCancelable(false);

		mSave.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		try {
			// 读取一张足够大的图片
			mBitmap = ImageUtil.getThumbUploadPath(mPath, 800);
			// A missing or unreadable file gives null here or an exception caught below; either
			// way the screen shows a toast and closes.
			if (mBitmap == null) {
				Toast.makeText(CropImageActivity.this, "没有找到图片", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				mImageView.setImageBitmap(mBitmap);
			}
		} catch (Exception e1) {
			Toast.makeText(CropImageActivity.this, "没有找到图片", Toast.LENGTH_SHORT).show();
			finish();
			overridePendingTransition(R.anim.activity_enter_from_left, R.anim.activity_exit_right);// 显示动画效果
			e1.printStackTrace();
		}
	}

	/**
	 * 获取系统当前界面的分辨率
	 */
	private void getWindowWH() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * Written by onClick on the main thread before myRunnable starts, then read by that thread as
	 * the file to upload.
	 */
	private String path;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.n_cancelBtn:
			finish();
			break;
		case R.id.n_okBtn:
			// Queued rather than shown directly, so the spinner appears only after onClick
			// returns. If saving then fails, message 1 is queued behind it, so the dialog is shown
			// and then dismissed in that order.
			mHandler.sendEmptyMessage(2);
			try {
				// Saving runs on the main thread and uses the current time in milliseconds as the
				// file name; the returned path is what the upload thread sends.
				path = ImageUtil.saveImg(mBitmap, System.currentTimeMillis() + "", "Download/cache_images/",
						"png");
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(1);
				break;
			}
			// A fresh thread starts on each press of OK; the spinner is not cancelable, so it
			// covers the screen until the handler dismisses it.
			new Thread(myRunnable).start();
			break;
		}
	}

	Runnable myRunnable = new Runnable() {
		@Override
		public void run() {
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			// UPLOAD_PIC is joined with "&auth=", so the login token travels as one more query
			// parameter; the image itself goes in the multipart field "Filedata".
			HttpPost httppost = new HttpPost(API_ADDRESS.UPLOAD_PIC + "&auth="
					+ LoginStatus.getInstance(CropImageActivity.this).getAuth()); // 服务器端的页面
			File file = new File(path);
			MultipartEntity entity = new MultipartEntity();
			FileBody fileBody = new FileBody(file);
			entity.addPart("Filedata", fileBody);
			httppost.setEntity(entity);
			HttpResponse response;
			try {
				if (!(httpclient instanceof HttpClient)) {
					response = httpclient.execute(httppost);
				} else {
					response = HttpInstrumentation.execute(httpclient, httppost);
				}
				InputStream in = response.getEntity().getContent();// 获取数据
				InputStreamReader inReader = new InputStreamReader(in, "UTF-8");
				BufferedReader bufReader = new BufferedReader(inReader);
				String sResponse;
				StringBuilder sb = new StringBuilder();
				// readLine drops line breaks, so a multi-line response is joined into one string
				// before JSON parsing.
				while ((sResponse = bufReader.readLine()) != null) {
					sb = sb.append(sResponse);
				}
				String s = sb.toString();
				JSONObject jobj = JSONObjectInstrumentation.init(s);
				// Expects {"content":{"aid":...}}; any other shape throws JSONException and
				// message 1 is sent instead of 0.
				aid = jobj.getJSONObject("content").getString("aid");
				mHandler.sendEmptyMessage(0);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(1);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(1);
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(1);
			}
		}
	};

	/**
	 * Set on the upload thread just before message 0 is sent, so the handler reads the value from
	 * that upload.
	 */
	private String aid;
}
