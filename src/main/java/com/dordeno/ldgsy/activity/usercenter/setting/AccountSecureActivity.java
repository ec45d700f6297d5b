/*
 * Shows whether the current user has bound a phone, WeChat or QQ, and starts the matching binding
 * flow on tap. The bound values are re-read from SharePreferenceHelper in every onStart and drive
 * both the labels and what onClick does. A phone tap opens BindPhoneActivity with a flag saying
 * whether a number is already bound. WeChat sends an authorization request to the WeChat client.
 * QQ opens an in-app browser for a result with request code 1001; onActivityResult parses the
 * returned JSON and, on success, stores the bound flag and updates the label.
 */
package com.dordeno.ldgsy.activity.usercenter.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.activity.common.LiuLanQiActivity;
import com.dordeno.ldgsy.tools.SharePreferenceHelper;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.LoginStatus;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 类描述: 账号安全
 *
 * @Title  账号安全页面
 *
 */
public class AccountSecureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Public static reference to the most recently created instance, assigned in onCreate.
     */
    public static AccountSecureActivity instance = null;
    private TextView title, tv_ok;
    private LinearLayout back, search_button;
    private TextView tv_acc_phone_status;//绑定手机状态
    private TextView tv_scc_wechat_status;//微信绑定状态
    private TextView tv_acc_qq_status;//qq绑定状态
    private RelativeLayout rl_acc_phone_num;//绑定手机
    private RelativeLayout rl_acc_qq;//qq绑定
    private RelativeLayout rl_acc_wechat;//微信绑定
    /**
     * Filled in onStart: bind_mobile holds the number or is empty, and bind_weixin and bind_qq are
     * "1" when bound and "0" when not.
     */
    private String bind_mobile, bind_weixin, bind_qq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_secure);


        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.nav_bg);

        instance = this;
        initBar();
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        rl_acc_phone_num = (RelativeLayout) findViewById(R.id.rl_acc_phone_num);
        rl_acc_phone_num.setOnClickListener(this);
        tv_acc_phone_status = (TextView) findViewById(R.id.tv_acc_phone_status);
        tv_scc_wechat_status = (TextView) findViewById(R.id.tv_scc_wechat_status);
        tv_acc_qq_status = (TextView) findViewById(R.id.tv_acc_qq_status);
        rl_acc_qq = (RelativeLayout) findViewById(R.id.rl_acc_qq);
        rl_acc_qq.setOnClickListener(this);
        rl_acc_wechat = (RelativeLayout) findViewById(R.id.rl_acc_wechat);
        rl_acc_wechat.setOnClickListener(this);
    }

    /**
     * 初始化TitleBar
     */
    private void initBar() {
        back = (LinearLayout) this.findViewById(R.id.list_button);
        title = (TextView) this.findViewById(R.id.content_name);
        search_button = (LinearLayout) this.findViewById(R.id.search_button);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        search_button.setVisibility(View.GONE);
        tv_ok.setVisibility(View.GONE);
        title.setText("账号与安全");
        back.setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Read in onStart rather than onCreate, so returning from BindPhoneActivity or another
        // screen refreshes the labels.
        bind_mobile = SharePreferenceHelper.getCurUser_bind_mobile(getApplicationContext());
        bind_weixin = SharePreferenceHelper.getCurUser_bind_weixin(getApplicationContext());
        bind_qq = SharePreferenceHelper.getCurUser_bind_qq(getApplicationContext());

        Log.e("AccountSecure", "bind_mobile:" + bind_mobile);
        Log.e("AccountSecure", "bind_weixin:" + bind_weixin);
        Log.e("AccountSecure", "bind_qq:" + bind_qq);


        // TextUtils.isEmpty treats both null and "" as unbound.
        if (TextUtils.isEmpty(bind_mobile)) {
            tv_acc_phone_status.setText("未绑定");
        } else {
            // 隐藏手机号中间四位
            String re_mobile = bind_mobile.substring(0, 3) + "****" + bind_mobile.substring(7);
            tv_acc_phone_status.setText(re_mobile);
            tv_acc_phone_status.setTextColor(Color.parseColor("#bebebe"));
        }
        // Values other than "1" or "0", including null, leave the label as the layout set it.
        if ("1".equals(bind_weixin)) {
            tv_scc_wechat_status.setText("已绑定");
            tv_scc_wechat_status.setTextColor(Color.parseColor("#464D4C"));
        } else if ("0".equals(bind_weixin)) {
            tv_scc_wechat_status.setText("未绑定");
        }

        if ("1".equals(bind_qq)) {
            tv_acc_qq_status.setText("已绑定");
            tv_acc_qq_status.setTextColor(Color.parseColor("#464D4C"));
        } else if ("0".equals(bind_qq)) {
            tv_acc_qq_status.setText("未绑定");
        }
    }

    /**
     * 点击事件处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_button:// 返回按钮
                this.finish();
                break;
            case R.id.rl_acc_phone_num:
                Intent intent = new Intent(this, BindPhoneActivity.class);
                // isBind tells BindPhoneActivity whether a number already exists.
                if (TextUtils.isEmpty(bind_mobile)) {
                    intent.putExtra("isBind", false);
                } else {
                    intent.putExtra("isBind", true);
                }
                startActivity(intent);
                break;

            case R.id.rl_acc_wechat:

                // Only "0" starts authorization; any other value, such as null, makes the tap do
                // nothing.
                if ("1".equals(bind_weixin)) {
                    Toast.makeText(this, "微信账号已经绑定", Toast.LENGTH_SHORT).show();
                } else if ("0".equals(bind_weixin)) {
                    IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);

                    // The request is sent only when the WeChat client is installed; otherwise the
                    // user is told to install it.
                    if (api.isWXAppInstalled()) {

                        SendAuth.Req req = new SendAuth.Req();

                        // "snsapi_userinfo" asks for user-info authorization, and state is the
                        // value WeChat echoes back with its response.
                        req.scope = "snsapi_userinfo";
                        req.state = "ld_gsy";
                        // 向微信发送请求，此处会调起微信客户端，用户进行授权
                        api.sendReq(req);
                    } else {
                        Toast.makeText(this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.rl_acc_qq:

                if ("1".equals(bind_qq)) {
                    Toast.makeText(this, "QQ账号已经绑定", Toast.LENGTH_SHORT).show();
                } else if ("0".equals(bind_qq)) {
                    // The current login auth token is appended as an "&auth=" parameter, so
                    // BIND_QQ must already carry a query string.
                    String url = API_ADDRESS.BIND_QQ.concat("&auth=").concat(LoginStatus.getInstance(getApplicationContext()).getAuth());
                    Intent intent2 = new Intent(this, LiuLanQiActivity.class);
                    intent2.putExtra("url1", "qq");
                    intent2.putExtra("url", url);
                    // Request code 1001 is matched in onActivityResult to pick up the browser's
                    // JSON result.
                    startActivityForResult(intent2, 1001);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1001 with resultCode RESULT_JSON is handled; any other result is ignored.
        if (requestCode == 1001) {
            if (resultCode == LiuLanQiActivity.RESULT_JSON) {
                String jsonStr = data.getStringExtra("jsonStr");
                JSONObject Jobj;
                try {
                    Jobj = JSONObjectInstrumentation.init(jsonStr);
                    // A status of 1 means the binding succeeded; any other status shows the
                    // server's msg.
                    int status = Jobj.getInt("status");
                    if ((1 == status)) {
                        // The value is discarded, but if content or username is missing this
                        // throws, and the catch below skips the success handling.
                        Jobj.getJSONObject("content").getString("username");
                        // Storing "1" makes the next onStart show the account as bound and makes
                        // further QQ taps show only a toast.
                        SharePreferenceHelper.saveCurUser_bind_qq(getApplicationContext(), "1");
                        tv_acc_qq_status.setText("已绑定");
                        tv_acc_qq_status.setTextColor(Color.parseColor("#464D4C"));
                        Toast.makeText(this, "绑定成功！", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(this, Jobj.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // JSON or extra errors are only printed, and the label stays as it was.
                    e.printStackTrace();
                }
            }
        }
    }
}
