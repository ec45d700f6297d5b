/*
 * Shows the user's profile (avatar, name, gender and signature) from values passed in the
 * launching Intent, and lets the user change the avatar and gender. Row taps open a pop-up or
 * other screens through startActivityForResult. onActivityResult sends each result, by its request
 * code, back into the matching TextView or into the avatar upload. A camera photo is saved as a
 * JPEG under PHOTO_DIR and posted with the auth token and site mark. The image address in the
 * reply then replaces the shown avatar.
 */
package com.dordeno.ldgsy.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.AlbumActivity;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.activity.common.ProgressDialog;
import com.dordeno.ldgsy.activity.usercenter.setting.LoginRegisterActivity;
import com.dordeno.ldgsy.tools.OkHttpClientManager;
import com.dordeno.ldgsy.tools.OkHttpClientManager.Param;
import com.dordeno.ldgsy.tools.OkHttpClientManager.ResultCallback;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.ToastUtil;
import com.dordeno.ldgsy.util.Util;
import com.dordeno.ldgsy.widget.CircleImageView;
import com.dordeno.ldgsy.widget.UsercenterPopwindow;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MySelfInfoActivity extends BaseActivity implements OnClickListener{
	private ProgressDialog progressDialog;
	private CircleImageView iv_user_icon;
	private RelativeLayout rl_myself_icon,rl_myself_name,rl_myself_sex,rl_myself_qianming;
	private LinearLayout search_button;
	private LinearLayout list_button;
	private TextView content_name;
	/**
	 * Request codes are distinct so that onActivityResult can tell which screen returned; the
	 * pop-up's camera and album actions reuse this Activity's handler.
	 */
	public static final int CAMERA_WITH_DATA = 3023;
	public static final int ALBUM_WITH_DATA = 4392;		//用户头像，相册中选择
	public static final int GENDER_WITH_DATA = 7826;	//修改性别
	public static final int QIANMIING_WITH_DATA = 7461;	//修改签名
	private Intent intent;
	private UsercenterPopwindow menuWindow; // 弹出框
	private View view;
	private TextView tv_myself_name,tv_myself_sex,tv_myself_qianming;
	private SharedPreferences sharedp;
	private String mFileName;
	private String uid;	//用户ID
	private String avatar;	//头像
	private String username;	//姓名
	private String gender;	//性别
	private String bio;	//签名
	private File mCurrentPhotoFile;
	/**
	 * Built once when the Activity is constructed, from the external storage path that Util
	 * reports.
	 */
	private String PHOTO_DIR = Util.getInstance().getExtPath() + "/DCIM/Camera";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_my_self_info, null);
		setContentView(view);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		initActionBar();
		intent = getIntent();
		// These preferences are read only in upLoadImage, for the "siteMark" value.
		sharedp = getSharedPreferences("zdian", Context.MODE_PRIVATE);
		uid = intent.getStringExtra("uid");
		// Avatar address built from the uid; for uid "42" it ends in
		// avatar.php?uid=42&size=middle. It is reloaded in initView, onResume and after an album
		// pick.
		avatar = API_ADDRESS.BASE + "avatar.php?uid=" + uid+ "&size=middle";
		username = intent.getStringExtra("username");
		gender = intent.getStringExtra("gender");
		bio = intent.getStringExtra("bio");
		initView();
	}
	private void initView() {
		iv_user_icon = (CircleImageView) findViewById(R.id.iv_user_icon);
		rl_myself_icon = (RelativeLayout) findViewById(R.id.rl_myself_icon);
		rl_myself_icon.setOnClickListener(this);
		OkHttpClientManager.getDisplayImageDelegate().displayImage(iv_user_icon, avatar, R.drawable.header_none, "");
		rl_myself_name = (RelativeLayout) findViewById(R.id.rl_myself_name);
		tv_myself_name = (TextView) findViewById(R.id.tv_myself_name);
		// Shows the uid instead when no username was passed or it is empty.
		if(username != null && !TextUtils.isEmpty(username)){
			tv_myself_name.setText(username);
		}else{
			tv_myself_name.setText(uid);
		}
		tv_myself_sex = (TextView) findViewById(R.id.tv_myself_sex);
		// Gender code "1" or "2" selects its label; any other value, including a missing extra
		// (null), shows "保密".
		if("1".equals(gender)){	
			tv_myself_sex.setText("男");
		}else if("2".equals(gender)){
			tv_myself_sex.setText("女");
		}else{
			tv_myself_sex.setText("保密");
		}
		tv_myself_qianming = (TextView) findViewById(R.id.tv_myself_qianming);
		if(TextUtils.isEmpty(bio)){
			tv_myself_qianming.setText("未填写");
		}else{
			tv_myself_qianming.setText(bio);
		}
		rl_myself_sex = (RelativeLayout) findViewById(R.id.rl_myself_sex);
		rl_myself_qianming = (RelativeLayout) findViewById(R.id.rl_myself_qianming);
		rl_myself_sex.setOnClickListener(this);
		rl_myself_qianming.setOnClickListener(this);
		rl_myself_qianming.setVisibility(View.GONE);//隐藏修改签名入口
	}
	/**
	 * 初始化导航栏
	 */
	private void initActionBar() {
		list_button = (LinearLayout) findViewById(R.id.list_button);
		list_button.setOnClickListener(this);
		content_name = (TextView) findViewById(R.id.content_name);
		content_name.setText(R.string.myself_info_title);
		search_button = (LinearLayout)findViewById(R.id.search_button);
		search_button.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_button:
			finish();
			break;
		case R.id.rl_myself_icon:
			// The avatar pop-up opens only for a logged-in user; otherwise the login screen opens
			// with a slide-in animation.
			if(LoginStatus.getInstance(this).isLogin()){
				menuWindow = new UsercenterPopwindow(this, itemsOnClick);
				menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}else{
				startActivity(new Intent(this,LoginRegisterActivity.class) );
				overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
			}
			break;
		case R.id.rl_myself_sex:
			Intent intentToChangeSexActivity = new Intent(this,ChangeSexActivity.class);
			// The gender code is derived back from the label now shown, so it reflects changes
			// applied in onActivityResult. For example, after a result of 2 the label is "女" and
			// "2" is sent.
			if(tv_myself_sex.getText().toString().equals("男")){
				intentToChangeSexActivity.putExtra("gender", "1");
			}else if(tv_myself_sex.getText().toString().equals("女")){
				intentToChangeSexActivity.putExtra("gender", "2");
			}else{
				intentToChangeSexActivity.putExtra("gender", "0");
			}
			startActivityForResult(intentToChangeSexActivity,GENDER_WITH_DATA);
			break;
		case R.id.rl_myself_qianming:
			Intent intentToQianMingActivity = new Intent(this,QianMingActivity.class);
			// Sends the displayed text, which is the placeholder "未填写" when no signature is set.
			intentToQianMingActivity.putExtra("bio", tv_myself_qianming.getText().toString());
			startActivityForResult(intentToQianMingActivity,QIANMIING_WITH_DATA);
			break;
		default:
			break;
		}
	}
	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			// The pop-up is dismissed before either action starts, whichever item was tapped.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.camera_userpop:
				paizhao();
				break;
			case R.id.xiangce_userpop:
				xiangce();
				break;
			default:
				break;
			}
		}
		private void paizhao(){
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		}
		private void xiangce(){
			Intent intent = new Intent(MySelfInfoActivity.this, AlbumActivity.class);
			// The "action" extra is set to "pic" for AlbumActivity.
			intent.putExtra("action", "pic");
			startActivityForResult(intent, ALBUM_WITH_DATA);
			overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		//相机拍摄的照片
		case CAMERA_WITH_DATA:
			// A cancelled capture returns without uploading anything.
			if (resultCode != RESULT_OK) {
				return;
			}
			upLoadImage(data);
			break;
		//相册中选取的照片
		case ALBUM_WITH_DATA:
			// An album pick only reloads the avatar from the server address, on any result code;
			// no upload happens here.
			OkHttpClientManager.getDisplayImageDelegate().displayImage(iv_user_icon, avatar, R.drawable.header_none, "");
			break;
		//修改性别
		case GENDER_WITH_DATA:
			if (resultCode != RESULT_OK) {
				return;
			}
			// The result comes back as an int extra, although a String was sent. A missing extra
			// defaults to 0 and shows "保密".
			int gender = data.getIntExtra("gender", 0);
			if(1 == gender){
				tv_myself_sex.setText("男");
			}else if(2 == gender){
				tv_myself_sex.setText("女");
			}else{
				tv_myself_sex.setText("保密");
			}
			break;
		//修改签名
		case QIANMIING_WITH_DATA:
			if (resultCode != RESULT_OK) {
				return;
			}
			// The reply uses the key "sign", not the "bio" key sent out; an empty value shows the
			// placeholder again.
			String sign = data.getStringExtra("sign");
			if(TextUtils.isEmpty(sign)){
				tv_myself_qianming.setText("未填写");
			}else{
				tv_myself_qianming.setText(sign);
			}
			break;
		default:
		}
	}
	//拍摄上传照片
	public void upLoadImage(Intent data){
		// The dialog is shown before the storage check. The unmounted branch and both upload
		// callbacks each cancel it.
		progressDialog = new com.dordeno.ldgsy.activity.common.ProgressDialog(this, "照片上传中...");
		progressDialog.show();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// With no output location given, the camera app returns a small Bitmap in the "data"
			// extra, which is what gets saved.
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			FileOutputStream fos = null;
			// 需要存入SD卡
			if (!new File(PHOTO_DIR).exists()) {
				new File(PHOTO_DIR).mkdirs();
			}
			// Each photo gets a unique name from the current millisecond clock plus ".jpg", so
			// earlier shots are not overwritten.
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			try {
				fos = new FileOutputStream(mCurrentPhotoFile);
				// Quality 100 keeps the JPEG at maximum quality.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// The stream is flushed and closed whenever it was opened, even if opening later
				// steps failed.
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			//上传头像 ---拍照的
			Param[] params = {
					new OkHttpClientManager.Param("auth", LoginStatus.getInstance(getApplicationContext()).getAuth()),
					new OkHttpClientManager.Param("sitemark", sharedp.getString("siteMark", getString(R.string.default_sitemark)))};
			// The saved file is posted as form field "Filedata" together with the auth token and
			// the site mark. The site mark falls back to the default_sitemark string when none is
			// stored.
			String url = API_ADDRESS.UPLOAD_PIC_HEAD;
			OkHttpClientManager.getUploadDelegate().postAsyn(url, "Filedata",// 文件
					mCurrentPhotoFile, params, new ResultCallback<String>() {
						@Override
						public void onError(Request request, Exception e) {
							e.printStackTrace();
							// A network failure closes the dialog and shows "上传失败".
							progressDialog.cancel();
							ToastUtil.show(MySelfInfoActivity.this, "上传失败");
						}
						@Override
						public void onResponse(String response) {
							progressDialog.cancel();
							try {
								JSONObject job = new JSONObject(response);
								// "status" and "msg" are both read before the status check, so a
								// reply missing either key goes to the JSONException branch.
								int status = job.getInt("status");
								String msg = job.getString("msg");
								// Only status 1 replaces the avatar, using the "avatar_src"
								// address from "content".
								if(status == 1){	//上传成功
									JSONObject content = job.getJSONObject("content");
									String url = content.getString("avatar_src");
									OkHttpClientManager.getDisplayImageDelegate().displayImage(iv_user_icon, url, R.drawable.header_none, "");
								}
								// The server's message is shown for success and for any other
								// status.
								ToastUtil.show(MySelfInfoActivity.this, msg);
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(MySelfInfoActivity.this, "上传失败");
							}
						}
					}, this);
		} else {
			progressDialog.cancel();
			Toast.makeText(this, "请插入SD卡！", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so the avatar load started in initView is repeated
		// once on first show.
		OkHttpClientManager.getDisplayImageDelegate().displayImage(iv_user_icon, avatar, R.drawable.header_none, "");
	}

}
