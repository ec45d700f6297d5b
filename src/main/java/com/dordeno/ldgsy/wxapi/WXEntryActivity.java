/*
 * Receives callbacks from the WeChat SDK and turns them into app actions. An authorization reply
 * becomes either a WeChat login or a binding of WeChat to the logged-in account, and a share reply
 * becomes a toast. onCreate and onNewIntent hand each incoming intent to the IWXAPI instance,
 * which calls back onReq or onResp on this activity. onResp picks WXLogin or WXBind by
 * LoginStatus, and both send a GET request through the shared Volley queue and act on the "status"
 * field of the JSON reply. A successful login writes the session into LoginStatus, updates
 * MainActivity or closes LoginRegisterActivity, re-registers push under the username and starts
 * chat.
 */
package com.dordeno.ldgsy.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dordeno.ldgsy.activity.common.MainActivity;
import com.dordeno.ldgsy.activity.usercenter.setting.LoginRegisterActivity;
import com.dordeno.ldgsy.bean.SiteMark;
import com.dordeno.ldgsy.tools.SharePreferenceHelper;
import com.dordeno.ldgsy.tools.VolleyTool;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.ChatAutoUtil;
import com.dordeno.ldgsy.util.LogUtil;
import com.dordeno.ldgsy.util.LoginStatus;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
	
	/**
	 * Created in onCreate and reused by onNewIntent, so both intent paths dispatch through the
	 * same registered instance.
	 */
	private IWXAPI api;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

		//将应用的appId注册到微信
		api.registerApp("YOUR_WECHAT_APP_ID");
		
        // Parses the WeChat extras in the starting intent and calls onReq or onResp on this
        // activity, so a reply that launches the activity is handled at once.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the running activity is reused, the new intent arrives here instead of onCreate;
        // setIntent makes later getIntent calls return it, and without handleIntent that reply
        // would never reach onResp.
        setIntent(intent);
        api.handleIntent(intent, this);// 必须调用此句话
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
    }

    // 从微信收到消息时启动本应用
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        super.onGetMessageFromWXReq(msg);
        // The package's own launch intent brings the app's main screen forward after the base
        // class has processed the message.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(launchIntent);
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
    	Log.e("wx", "resp:>>>>>> " + (resp.getClass().getSimpleName().equals("Resp")));
    	Log.e("wx", "resp.errCode:>>>>>> " + resp.errCode);

    	//授权登录，获取微信code (errCode 0: the user agreed, and only then is there a code)
    	if(resp.getClass().getName().contains("SendAuth$Resp") && resp.errCode == 0){
        	Log.d("wx","授权登录");
			// The response type is matched by class name: a nested class's binary name has the
			// form Outer$Inner, so SendAuth.Resp contains "SendAuth$Resp", and this cast is
			// reached only for that type with errCode 0.
			SendAuth.Resp r = (SendAuth.Resp) resp;
            //已登录则绑定微信，否则用微信登录
            if(LoginStatus.getInstance(this).isLogin()){
            	Log.d("wx",">>>绑定");
            	// Binding sends the current auth token along with the code; the else branch sends
            	// only the code, so the server treats it as a login.
            	WXBind(r.code, LoginStatus.getInstance(this).getAuth());				
			}else{
            	Log.d("wx",">>>登录");
                WXLogin(r.code);
			}
    	}
    	
    	//处理微信向第三方应用发起的消息
    	else if(resp.getClass().getName().contains("SendMessageToWX$Resp")){
			Log.d("wx","处理微信向第三方应用发起的消息");
    		// Only codes 0, -2 and -4 show a toast; any other errCode leaves the activity silent
    		// apart from the logs above.
    		switch (resp.errCode) {
        	case 0://分享成功
        		Log.d("wx","分享成功");
        		Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
        		break;
        	case -2://取消分享
        		Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
        		Log.d("wx","取消分享");
        		break;
        	case -4://分享被拒绝
        		Toast.makeText(this, "分享被拒绝", Toast.LENGTH_SHORT).show();
        		Log.d("wx","分享被拒绝");
        		break;
			}
    	}
    }
    
    //微信登录
    public void WXLogin(String wechatCode){
    	// Example: code "abc" yields
    	// API_PATH?sitemark=<mark>&version=<VERSION>&mod=weixin&act=login&code=abc.
    	String url = API_ADDRESS.API_PATH + "?sitemark=" + SiteMark.getSiteMark() + "&version=" + API_ADDRESS.VERSION
                + "&mod=weixin&act=login&code=" + wechatCode;
        // Volley runs the request off the main thread and calls the listeners back on it, so the
        // toasts and activity calls below run on the UI thread.
        RequestQueue mQueue =VolleyTool.getInstance(this).getmRequestQueue();
        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Status "1" means success; any other value shows the server's "msg"
                            // text. A missing key throws JSONException, which is only printed.
                            if (response.getString("status").equals("1")) {
                                Toast.makeText(getApplicationContext(), "微信登录成功！", Toast.LENGTH_SHORT).show();
                                LoginStatus.getInstance(getApplicationContext()).recordInfo(
                                        System.currentTimeMillis(),
                                        response.getJSONObject("content").getString("username"),
                                        response.getJSONObject("content").getString("auth"));  // 记录登录时间 用户名 auth
                                // If the main screen is already on the "我的" tab it switches to the
                                // user center in place; otherwise the login screen that started
                                // the auth flow is closed.
                                if(MainActivity.instance.mTabHost.getCurrentTabTag().equals("我的")){
                                	MainActivity.instance.login2UserCenter();
                                }else{
                                	LoginRegisterActivity.instance.finish();
                                }
                                // 以用户名重新注册信鸽推送
                                XGPushManager.unregisterPush(getApplicationContext());
                                // Unregistering first drops the previous registration, and
                                // registering with the username as account lets pushes be
                                // addressed to this user; a failure only shows a toast.
                                XGPushManager.registerPush(getApplicationContext(),
                                		response.getJSONObject("content").getString("username"), new XGIOperateCallback() {
                                    @Override
                                    public void onSuccess(Object data, int flag) {
                                        LogUtil.print("onSuccess == " + data);
                                    }

                                    @Override
                                    public void onFail(Object data, int errCode, String msg) {
                                        Toast.makeText(getApplicationContext(), "推送服务注册失败!", Toast.LENGTH_LONG).show();
                                    }
                                });
                                // 聊天初始化
                                ChatAutoUtil.initChat(getApplicationContext());
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    // Network and HTTP errors produce no toast and no state change.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        mQueue.add(jr);
    }
    
    /**
     * 绑定微信
     * @param wechatCode
     * @param auth
     */
    public void WXBind(String wechatCode,String auth){
    	// Uses the same endpoint and act=login as WXLogin; the appended auth parameter is the only
    	// difference in the query.
    	String url = API_ADDRESS.API_PATH + "?sitemark=" + SiteMark.getSiteMark() + "&version=" + API_ADDRESS.VERSION
                + "&mod=weixin&act=login&code=" + wechatCode + "&auth=" + auth;
        RequestQueue mQueue =VolleyTool.getInstance(this).getmRequestQueue();
        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // On status "1" the bind flag is stored as "1" in preferences, so
                            // later reads of it see WeChat as bound; login state is not touched
                            // here.
                            if (response.getString("status").equals("1")) {
                            	// 绑定成功
                            	SharePreferenceHelper.saveCurUser_bind_weixin(getApplication(), "1");
                                Toast.makeText(getApplicationContext(), "绑定成功！", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        // The request is queued and the method returns at once; the result arrives only through
        // the listeners above.
        mQueue.add(jr);
    }
    
}
