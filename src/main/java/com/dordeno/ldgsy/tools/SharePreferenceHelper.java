/*
 * Offers static save and get helpers over two SharedPreferences files through
 * SharePreferenceUtils. longdian_data holds the news-page ad's link, thumbnail and time, plus a
 * flag for whether the ad was clicked. cur_user_data holds the logged-in user's uid, the
 * bind_mobile, bind_qq and bind_weixin values, and a QQ login time, username and auth triple. Each
 * getter passes a default, "" for strings and false for the flag. That default is used when
 * nothing was saved.
 */
package com.dordeno.ldgsy.tools;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SharePreferenceHelper {

	// 保存龙电新闻页广告(链接标题等信息)
	public static void saveTopNewsAds(Context context, String link, String thumb, String newtime) {
		// LONGDIAN_DATA is declared at the bottom, but as a compile-time constant it can be used
		// here; the three values go through separate put calls.
		SharePreferenceUtils.put(LONGDIAN_DATA, context, "Ads_link", link);
		SharePreferenceUtils.put(LONGDIAN_DATA, context, "Ads_thumb", thumb);
		SharePreferenceUtils.put(LONGDIAN_DATA, context, "Ads_newtime", newtime);
	}

	public static String getTopNewsLink(Context context) {
		// get returns a value that must be cast, so the value under this key has to be stored as a
		// String.
		return (String) SharePreferenceUtils.get(LONGDIAN_DATA, context, "Ads_link", "");
	}

	public static String getTopNewsthumb(Context context) {
		return (String) SharePreferenceUtils.get(LONGDIAN_DATA, context, "Ads_thumb", "");
	}

	public static String getTopNewsnewtime(Context context) {
		return (String) SharePreferenceUtils.get(LONGDIAN_DATA, context, "Ads_newtime", "");
	}


	//================================================保存该SharePreference文件中其他信息开始================================================
	// 保存对龙电新闻页广告是否已经点击
	public static void saveIsClickedAds(Context context, boolean isClicked) {
		SharePreferenceUtils.put(LONGDIAN_DATA, context, "isClicked", isClicked);
	}

	public static boolean getIsClickedAds(Context context) {
		// The result is cast and unboxed; with nothing saved, the false default passed here
		// applies.
		return (boolean) SharePreferenceUtils.get(LONGDIAN_DATA, context, "isClicked", false);
	}
	//================================================保存该SharePreference文件中其他信息结束================================================

	// 当前登录用户的数据信息
	private static final String CUR_USER_DATA = "cur_user_data";

	// 保存登录用户的uid
	public static void saveCurUser_uid(Context context, String uid) {
		// The uid shares the cur_user_data file with the bind fields and the QQ triple.
		SharePreferenceUtils.put(CUR_USER_DATA, context, "uid", uid);
	}

	public static String getCurUser_uid(Context context) {
		return (String) SharePreferenceUtils.get(CUR_USER_DATA, context, "uid", "");
	}
	// 保存登录用户的bind_mobile
	public static void saveCurUser_bind_mobile(Context context, String bind_mobile) {
		SharePreferenceUtils.put(CUR_USER_DATA, context, "bind_mobile", bind_mobile);
	}

	public static String getCurUser_bind_mobile(Context context) {
		return (String) SharePreferenceUtils.get(CUR_USER_DATA, context, "bind_mobile", "");
	}
	// 保存登录用户的bind_qq
	public static void saveCurUser_bind_qq(Context context, String bind_qq) {
		SharePreferenceUtils.put(CUR_USER_DATA, context, "bind_qq", bind_qq);
	}

	public static String getCurUser_bind_qq(Context context) {
		return (String) SharePreferenceUtils.get(CUR_USER_DATA, context, "bind_qq", "");
	}
	// 保存登录用户的bind_weixin
	public static void saveCurUser_bind_weixin(Context context, String bind_weixin) {
		SharePreferenceUtils.put(CUR_USER_DATA, context, "bind_weixin", bind_weixin);
	}

	public static String getCurUser_bind_weixin(Context context) {
		return (String) SharePreferenceUtils.get(CUR_USER_DATA, context, "bind_weixin", "");
	}

	// 清空登录用户的所有信息
	public static void clearCurUserAllData(Context context){
		// This empties the whole cur_user_data file, including the QQ triple, but leaves
		// longdian_data untouched.
		SharePreferenceUtils.clear(CUR_USER_DATA, context);
	}

	// 保存登录用户的最近一次第一次的qq登录数据
	public static void saveCurQQAccountInfo(Context context, String time, String username, String auth) {
		SharePreferenceUtils.put(CUR_USER_DATA, context, "qq_time", time);
		SharePreferenceUtils.put(CUR_USER_DATA, context, "qq_username", username);
		SharePreferenceUtils.put(CUR_USER_DATA, context, "qq_auth", auth);
	}

	// 清楚限登录用户的最近一次第一次的qq登录数据
	public static void clearCurQQAccountInfo(Context context) {
		// The keys are overwritten with empty strings rather than removed, so a later
		// getCurQQAccountInfo reads "" for each, the same as if nothing had been saved.
		SharePreferenceUtils.put(CUR_USER_DATA, context, "qq_time", "");
		SharePreferenceUtils.put(CUR_USER_DATA, context, "qq_username", "");
		SharePreferenceUtils.put(CUR_USER_DATA, context, "qq_auth", "");
	}

	// 获取登录用户的最近一次第一次的qq登录数据
	public static Map<String, String> getCurQQAccountInfo(Context context) {
		String qq_time = (String) SharePreferenceUtils.get(CUR_USER_DATA, context, "qq_time", "");
		String qq_username = (String) SharePreferenceUtils.get(CUR_USER_DATA, context, "qq_username", "");
		String qq_auth =(String) SharePreferenceUtils.get(CUR_USER_DATA, context, "qq_auth", "");
		// The map always has exactly the three keys qq_time, qq_username and qq_auth, with an
		// empty value for any that was not set.
		Map<String, String> map = new HashMap<>();
		map.put("qq_time", qq_time);
		map.put("qq_username", qq_username);
		map.put("qq_auth", qq_auth);
		return map;
	}

	
	// 龙电新闻页sharedfrences名称
	private static final String LONGDIAN_DATA = "longdian_data";
	
	
}
