/*
 * Stores a login record (time, user name, auth string) in a private SharedPreferences file named
 * LoginStatus through a single lazily created instance. It reads that record back to decide
 * whether the user counts as logged in.
 */
package com.dordeno.ldgsy.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginStatus {
	private static LoginStatus instance = null;
	private SharedPreferences sharedP = null;
	private LoginStatus(Context context){
		sharedP = context.getSharedPreferences("LoginStatus", Context.MODE_PRIVATE);
	}
	public static LoginStatus getInstance(Context context){
		if (instance==null) {
			instance  = new LoginStatus(context);
		}
		return instance;
	}
	/**
	 * 记录登录者的信息
	 */
	public void recordInfo(long nTime, String nName, String nAuth){
		SharedPreferences.Editor editor = sharedP.edit();
		editor.putLong("time", nTime);
		editor.putString("uname", nName);
		editor.putString("auth", nAuth);
		editor.commit();
		
	}
	/**
	 * 清除登录
	 */
	public void clearInfo(){
		SharedPreferences.Editor editor = sharedP.edit();
		editor.clear();
		editor.commit();
		
	}
	/**
	 * 判断是否再7天内登录过
	 */
	public boolean isLogin(){
		// A login counts for 7 days, 604800000 ms, after the recorded time; with no record the
		// time defaults to 0, so the result is false.
		return System.currentTimeMillis()-sharedP.getLong("time", 0) < 7 * 24 * 60 * 60 * 1000 ? true : false;
	}
	/**
	 * 获取auth,若没登录则auth为“”
	 */
	public String getAuth(){
		return sharedP.getString("auth", "");
	}
	public String getUName(){
		return sharedP.getString("uname", "*");
	}
}
