/*
 * Splash screen that fades in, registers for push messages and then either asks the user to remove
 * an older package or starts an update check. The push registration starts as the animation begins
 * and uses the logged-in user's name. When the animation ends, an installed "com.dordeno.gsyzd"
 * package brings up an uninstall prompt. Otherwise, and also after the uninstall screen returns,
 * an UpdateManager is created that reports back through handler. Message 1 moves on unless the
 * manager's flag blocks it, and message 9 ends the whole process. Page statistics are named after
 * the site mark stored in the "zdian" preferences.
 */
package com.dordeno.ldgsy.activity.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.baidu.mobstat.StatService;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.util.CrashHandler;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.UpdateManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

public class WellcomeActivity extends BaseActivity {

	private boolean isFirstEnter;
	private SharedPreferences sharedp;
	private UpdateManager manager;
	private String vName;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// UpdateManager sends this. The guide (first start) or the main screen opens only when
			// getFlag() is false; otherwise this screen stays.
			case 1:
				if (!manager.getFlag()) {
					Intent intent = new Intent(WellcomeActivity.this, isFirstEnter ? GuideActivity.class : MainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
					finish();
				}
				break;
			// Beyond finishing this screen, System.exit stops the process, so no other activity
			// survives.
			case 9:
				finish();
				System.exit(0);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Thread.setDefaultUncaughtExceptionHandler( new CrashHandler(this) );
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.wellcome_layout, null);
		setContentView(view);

		sharedp = getSharedPreferences("zdian", MODE_PRIVATE);
		// Defaults to true when the key is absent, so the guide is shown until SiteSelectActivity
		// stores false.
		isFirstEnter = sharedp.getBoolean("firstenter", true);		
		vName = sharedp.getString("versionName", null);
		
		StatService.setAppChannel(WellcomeActivity.this, "no", true);
		//开启统计服务		
		StatService.setOn(this, 1);	
	
		XGPushConfig.enableDebug(this, false);
		
		// 渐变展示启动屏
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		// Fades from 30% to full opacity over 2000 ms, and the next steps wait for this animation
		// to end.
		aa.setDuration(2000);
		view.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				//信鸽推送
				XGPushManager.registerPush(getApplicationContext(), LoginStatus.getInstance(getApplicationContext()).getUName(), new XGIOperateCallback() {
				    @Override
				    public void onSuccess(Object data, int flag) {
				    }
				    @Override
				    public void onFail(Object data, int errCode, String msg) {
				    }
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The update check is skipped here, and it starts only after the uninstall screen
				// returns through onActivityResult.
				if(isAvilible(WellcomeActivity.this, "com.dordeno.gsyzd")){
					AlertDialog.Builder builder = new AlertDialog.Builder(WellcomeActivity.this);
					builder.setTitle("龙巅提示");
					builder.setMessage("发现您装有旧版本应用，请根据提示卸载旧应用！");
					builder.setPositiveButton("去卸载", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Uri packageUri = Uri.parse("package:com.dordeno.gsyzd");
							Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
							// Request code 168 is never checked. onActivityResult runs the update
							// check whatever the user chose on the uninstall screen.
							WellcomeActivity.this.startActivityForResult(uninstallIntent, 168);
						}
					});
					Dialog noticeDialog = builder.create();
					// Touching outside the dialog does not close it, which leaves the button as
					// the way forward.
					noticeDialog.setCanceledOnTouchOutside(false);
					noticeDialog.show();
				}else{					
					manager = new UpdateManager(WellcomeActivity.this, handler);
					manager.checkUpdate();
				}
			}
			
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		// A fresh manager replaces any earlier one, so handler's case 1 consults the flag of this
		// latest check.
		manager = new UpdateManager(WellcomeActivity.this, handler);
		manager.checkUpdate();
	}

	/**
	 * Reads this app's own versionName from the package manager.
	 */
	private String getVersionName() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = packInfo.versionName;
		return version;
	}
	
	private boolean isAvilible(Context context, String packageName){   
        
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager   
        // Gets every installed package so that the target name can be looked up in the list.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息   
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名   
        //从pinfo中将包名字逐一取出，压入pName list中   
        if(pinfo != null){   
            for(int i = 0; i < pinfo.size(); i++){   
                String pn = pinfo.get(i).packageName;   
                pName.add(pn);   
            }   
        }   
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE   
    }
	
    protected void onResume() {
    	super.onResume();
    	// Until a site is chosen, the stored siteMark is missing and the default_sitemark string
    	// names the page, and onPause uses the same name to close it.
    	StatService.onPageStart(this, sharedp.getString("siteMark", getString(R.string.default_sitemark)));
    }
    protected void onPause() {
    	super.onPause();
    	StatService.onPageEnd(this, sharedp.getString("siteMark", getString(R.string.default_sitemark)));
    }

	@Override
    protected void onDestroy() {
    	super.onDestroy();

    }
}
