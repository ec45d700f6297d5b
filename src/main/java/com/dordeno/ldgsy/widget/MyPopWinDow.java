/*
 * Wraps a title-less Dialog that shows the login_dialog layout at full width and content height;
 * show() simply displays it.
 */
package com.dordeno.ldgsy.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.dordeno.ldgsy.R;

/**
 *	我的PopWindow窗口
 */
public class MyPopWinDow
{
	private Dialog mDialog;
	public MyPopWinDow(Context ctx)
	{
		mDialog = new Dialog(ctx);
		// Window features must be requested before setContentView, so this comes first.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = mDialog.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(R.layout.login_dialog);
		mDialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
	}
	
	public void show()
	{
		mDialog.show();
	}
}
