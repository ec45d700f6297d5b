/*
 * Shows whether the user has a bound phone number and starts the binding flow. The boolean intent
 * extra "isBind" picks the layout: a masked copy of the stored number with a "change" button, or
 * an explanatory prompt with a "set" button. Either button opens InputPhoneActivity. The static
 * instance lets the last step of the flow close this screen.
 */
package com.dordeno.ldgsy.activity.usercenter.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.tools.SharePreferenceHelper;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and later read by InputCodeActivity, which finishes this screen once binding
     * succeeds; it keeps pointing at the most recently created instance.
     */
    public static BindPhoneActivity instance;
    private boolean isBind;
    private LinearLayout back;
    private TextView title;
    private LinearLayout search_button;
    private TextView tv_ok;

    private TextView btn_bind_phone;
    private TextView tv_bind_phone_txt;
    private ImageView iv_bind_phone_checked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        instance=this;
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.nav_bg);
        // A missing extra counts as not bound, so the explanatory prompt is shown.
        isBind = getIntent().getBooleanExtra("isBind", false);
        initBar();
        initView();
    }

    private void initView() {
        btn_bind_phone = (TextView) findViewById(R.id.btn_bind_phone);
        btn_bind_phone.setOnClickListener(this);
        tv_bind_phone_txt = (TextView) findViewById(R.id.tv_bind_phone_txt);
        iv_bind_phone_checked = (ImageView) findViewById(R.id.iv_bind_phone_checked);
        // Both branches set the check mark, button label, text, size and gravity, so the layout
        // defaults never show through.
        if (isBind) {
            iv_bind_phone_checked.setVisibility(View.VISIBLE);
            btn_bind_phone.setText("修改手机号");
            String bind_mobile = SharePreferenceHelper.getCurUser_bind_mobile(getApplicationContext());
            // Keeps the first 3 and everything from index 7 on, e.g. 12345678901 becomes
            // 123****8901. The stored value must be at least 7 characters long, or substring
            // throws.
            String s = bind_mobile.substring(0, 3) + "****" + bind_mobile.substring(7);
            tv_bind_phone_txt.setText(s);
            tv_bind_phone_txt.setGravity(Gravity.CENTER);
            tv_bind_phone_txt.setTextSize(18);
        } else {
            iv_bind_phone_checked.setVisibility(View.GONE);
            btn_bind_phone.setText("设置手机号");
            tv_bind_phone_txt.setTextSize(14);
            tv_bind_phone_txt.setGravity(Gravity.LEFT);
            tv_bind_phone_txt.setText("设置手机号与密码后，你可以使用[手机号+密码]直接登录，你也可以用手机号找回密码。");
        }
    }


    /**
     * 初始化头部
     */
    private void initBar() {
        back = (LinearLayout) findViewById(R.id.list_button);
        title = (TextView) findViewById(R.id.content_name);
        search_button = (LinearLayout) findViewById(R.id.search_button);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        // The shared title bar's search and confirm items are hidden, leaving only back and the
        // title.
        search_button.setVisibility(View.GONE);
        tv_ok.setVisibility(View.GONE);
        title.setText("设置手机号");
        back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.list_button:
                finish();
                break;

            case R.id.btn_bind_phone:
                // No extras are passed, so the next screen learns nothing about the current
                // binding state.
                Intent intent=new Intent(this,InputPhoneActivity.class);
                startActivity(intent);
                break;
        }
    }
}
