/*
 * Persists small pieces of app state in Android SharedPreferences through static setter/getter
 * pairs. Each call opens a named private preferences file, so the class itself holds no state.
 * PostMessage holds a draft post (title, content, fid, bid, attachnew), and User and Shop hold
 * profile and location values. lastLogin holds one username/password pair, and lgonregister holds
 * many pairs keyed by username. waitphoto, PrivateLetterNum and NewMsgNum each keep a single
 * string under the key path. Setters write one key and commit; getters return a fixed default when
 * the key was never written, so a read before any write is harmless.
 */
package com.dordeno.ldgsy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.support.v4.app.FragmentActivity;

import com.dordeno.ldgsy.bean.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 永久性存储工具
 */
public class Shared {
    //用来保存编辑帖子标题
    public static void setPostMessage_title(Context content, String str) {
        // Each PostMessage setter writes only its own key, so the other draft fields survive.
        // commit() finishes the disk write before the method returns.
        SharedPreferences sp = content.getSharedPreferences("PostMessage", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("title", str);
        edit.commit();
    }

    /**
     * 标题
     *
     * @param content
     * @return
     */
    public static String getPostMessage_title(Context content, String str) {
        SharedPreferences sp = content.getSharedPreferences("PostMessage", Context.MODE_PRIVATE);
        // An empty string comes back when no title has been saved, so a blank title and a missing
        // one read the same.
        return sp.getString("title", "");
    }

    //用来保存编辑帖子内容
    public static void setPostMessage_content(Context content, String str) {
        SharedPreferences sp = content.getSharedPreferences("PostMessage", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("content", str);
        edit.commit();
    }

    /**
     * 内容
     *
     * @param content
     * @return
     */
    public static String getPostMessage_content(Context content, String str) {
        SharedPreferences sp = content.getSharedPreferences("PostMessage", Context.MODE_PRIVATE);
        return sp.getString("content", "");
    }

    //fid
    public static void setPostMessage_fid(Context content, String str) {
        SharedPreferences sp = content.getSharedPreferences("PostMessage", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("fid", str);
        edit.commit();
    }

    /**
     * fid
     *
     * @param content
     * @return
     */
    public static String getPostMessage_fid(Context content, String str) {
        SharedPreferences sp = content.getSharedPreferences("PostMessage", Context.MODE_PRIVATE);
        return sp.getString("fid", "");
    }

    //bid
    public static void setPostMessage_bid(Context content, String str) {
        SharedPreferences sp = content.getSharedPreferences("PostMessage", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("bid", str);
        edit.commit();
    }

    /**
     * bid
     *
     * @param content
     * @return
     */
    public static String getPostMessage_bid(Context content, String str) {
        SharedPreferences sp = content.getSharedPreferences("PostMessage", Context.MODE_PRIVATE);
        return sp.getString("bid", "");
    }

    //attachnew
    public static void setPostMessage_attachnew(Context content, String str) {
        SharedPreferences sp = content.getSharedPreferences("PostMessage", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("attachnew", str);
        edit.commit();
    }

    /**
     * attachnew
     *
     * @param content
     * @return
     */
    public static String getPostMessage_attachnew(Context content, String str) {
        SharedPreferences sp = content.getSharedPreferences("PostMessage", Context.MODE_PRIVATE);
        return sp.getString("attachnew", "");
    }

    //处理未传图片
    public static void setWaitPhotolist(Context content, String str) {
        // One string under the key path; each call replaces the previous value rather than adding
        // to a list.
        SharedPreferences sp = content.getSharedPreferences("waitphoto", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("path", str);
        edit.commit();
    }

    /**
     * 未传图片
     *
     * @param content
     * @return
     */
    public static String getWaitPhotolist(Context content, String str) {
        SharedPreferences sp = content.getSharedPreferences("waitphoto", Context.MODE_PRIVATE);
        return sp.getString("path", "");
    }


    //PrivateLetterNum
    //私信数量
    public static void setPrivateLetterNum(Context content, String str) {
        // Uses the same key name, path, as waitphoto and NewMsgNum; the separate file names keep
        // the three values apart.
        SharedPreferences sp = content.getSharedPreferences("PrivateLetterNum", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("path", str);
        edit.commit();
    }

    public static String getPrivateLetterNum(Context content) {
        SharedPreferences sp = content.getSharedPreferences("PrivateLetterNum", Context.MODE_PRIVATE);
        return sp.getString("path", "");
    }


    /**
     * 新的消息
     */
    public static void setNewMsgNum(Context content, String str) {
        SharedPreferences sp = content.getSharedPreferences("NewMsgNum", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("path", str);
        edit.commit();
    }

    /**
     * Returns "" before any write, so callers must handle an empty string as well as a count.
     */
    public static String getNewMsgNum(Context content) {
        SharedPreferences sp = content.getSharedPreferences("NewMsgNum", Context.MODE_PRIVATE);
        return sp.getString("path", "");
    }

    //多用户保存
    public static void setUserlist(Context content, User user) {
        // The username is the key and the password the value, so saving a username that already
        // exists replaces its password instead of adding a second entry.
        SharedPreferences sp = content.getSharedPreferences("lgonregister", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString(user.getUsername(), user.getPassword());
        edit.commit();
    }

    //多用户获取
    public static List<User> getUserlist(Context content) {
        SharedPreferences sp = content.getSharedPreferences("lgonregister", Context.MODE_PRIVATE);
        //保存帐号密码类
        List<User> userList = new ArrayList<User>();
        // getAll returns every key in lgonregister; nothing here sorts them, so the list order is
        // not the order users were saved.
        Map<String, ?> map = sp.getAll();
        for (Iterator<? extends Entry<String, ?>> iter = map.entrySet().iterator(); iter.hasNext(); ) {
            Entry<String, ?> entry = iter.next();
            String key = entry.getKey();//取得帐号
            // setUserlist writes strings, so this cast holds for its entries; a non-string value
            // in this file would throw ClassCastException.
            String val = (String) entry.getValue();//取得密码
            User user = new User(key, val);
            userList.add(user);
        }
        return userList;

    }

    //多用户删除
    public static void delUserlist(Context content, String username) {
        SharedPreferences sp = content.getSharedPreferences("lgonregister", Context.MODE_PRIVATE);
        // Removes one username; a name that is not stored leaves the file unchanged.
        sp.edit().remove(username).commit();
    }

    //单用户(上次登录的)保存
    public static void setLastUser(Context content, User user) {
        // Holds at most one user: lastuname and lastpwd are overwritten together on each save.
        SharedPreferences sp = content.getSharedPreferences("lastLogin", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("lastuname", user.getUsername());//登录的用户账号
        edit.putString("lastpwd", user.getPassword());//登录的用户密码
        edit.commit();
    }

    //单用户(上次登录的)获取
    public static User getLastLoginUser(Context content) {
        SharedPreferences sp = content.getSharedPreferences("lastLogin", Context.MODE_PRIVATE);
        // A User object is returned even with nothing saved; both fields are then empty strings,
        // so callers test for an empty username, not for null.
        User user = new User();
        user.setUsername(sp.getString("lastuname", ""));
        user.setPassword(sp.getString("lastpwd", ""));
        return user;
    }

    //单用户(上次登录的)删除
    public static void delLastUser(Context content) {
        SharedPreferences sp = content.getSharedPreferences("lastLogin", Context.MODE_PRIVATE);
        // clear() wipes the whole lastLogin file, which in this class holds only the two lastLogin
        // keys.
        sp.edit().clear().commit();
    }

    //头像
    public static void setUserHead(Context content, String str) {
        // The User file is shared with setUserName/getUserName; Head and name are separate keys in
        // it.
        SharedPreferences sp = content.getSharedPreferences("User", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("Head", str);
        edit.commit();
    }

    /**
     * 用户头像
     *
     * @param content
     * @return
     */
    public static String getUserHead(Context content) {
        SharedPreferences sp = content.getSharedPreferences("User", Context.MODE_PRIVATE);
        return sp.getString("Head", "");
    }


    /**
     * 用户名
     *
     * @param content
     * @return
     */
    public static String getUserName(Context content) {
        SharedPreferences sp = content.getSharedPreferences("User", Context.MODE_PRIVATE);
        return sp.getString("name", "");
    }

    /**
     * Takes a FragmentActivity but uses only its Context methods; writes the same User file and
     * key that getUserName reads.
     */
    public static void setUserName(FragmentActivity content, String str) {
        SharedPreferences sp = content.getSharedPreferences("User", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("name", str);
        edit.commit();
    }


    public static void setShopCid(Context content, String str) {
        // The Shop file holds cid, lat and lng side by side; writing one leaves the others intact.
        SharedPreferences sp = content.getSharedPreferences("Shop", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("cid", str);
        edit.commit();
    }

    /**
     * 用户cid
     *
     * @param content
     * @return
     */
    public static String getShopCid(Context content) {
        SharedPreferences sp = content.getSharedPreferences("Shop", Context.MODE_PRIVATE);
        return sp.getString("cid", "");
    }


    /**
     * 给用户地址纬度存储
     *
     * @param context
     * @param value
     */
    public static void setShopLat(Context context, String value) {
        // Latitude is stored as the given string, with no check that it is a number.
        SharedPreferences sp = context.getSharedPreferences("Shop", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("lat", value);
        edit.commit();
    }

    /**
     * 获得用户纬度
     *
     * @param context
     * @return
     */
    public static String getShopLat(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Shop", Context.MODE_PRIVATE);
        // Defaults to "0" rather than "", so a caller parsing it as a number gets 0 before any
        // location is saved.
        return sp.getString("lat", "0");
    }

    /**
     * 给用户地址经度存储
     *
     * @param context
     * @param value
     */
    public static void setShopLng(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences("Shop", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("lng", value);
        edit.commit();
    }

    /**
     * 获得用户经度
     *
     * @param context
     * @return
     */
    public static String getShopLng(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Shop", Context.MODE_PRIVATE);
        // Same "0" default as getShopLat, so an unset location reads as 0,0.
        return sp.getString("lng", "0");
    }

}
