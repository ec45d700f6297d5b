/*
 * Registers with EventBus on create and unregisters in onDestroy. DataUtil.getData requests a URL,
 * and the reply comes back as a JSONObject to the subscriber method whose tag matches getData's
 * third argument. Submitting uses the tag "submit_code" and resending uses
 * "re_validate_mobile_status". A 60-second TimeCount keeps the resend link disabled between sends.
 * The code to submit is captured only when the grid reports it is full.
 */
package com.dordeno.ldgsy.activity.usercenter.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.tools.DataUtil;
import com.dordeno.ldgsy.tools.SharePreferenceHelper;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.ChatAutoUtil;
import com.dordeno.ldgsy.util.LoginStatus;
import com.jungly.gridpasswordview.GridPasswordView;
import com.jungly.gridpasswordview.PasswordType;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Last step of phone binding: the user enters the 4-character SMS code sent to the number. On
 * success the whole binding flow closes and the account security screen reopens. Reached from the
 * login screen without a login, the same steps register by phone and log in.
 */
public class InputCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * InputCodeActivity itself finishes this instance after a successful bind; it keeps pointing
     * at the latest created screen.
     */
    public static InputCodeActivity instance;
    private LinearLayout back;
    private TextView title;
    private LinearLayout search_button;
    private TextView tv_ok;
    private String phone;
    private TextView tv_input_code_txt;
    private GridPasswordView gridPasswordView;
    private TextView finish_btn;
    /**
     * Set only by onMaxLength, so it stays null until the grid has been filled once.
     */
    private String code;
    private TextView id_resend_code;
    private TimeCount timer;
    private Intent curr_intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be registered before any getData call so the tagged replies reach the subscriber
        // methods below.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_input_code);
        instance=this;
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.nav_bg);
        initBar();
        curr_intent = getIntent();
        phone = curr_intent.getStringExtra("phone");
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tv_input_code_txt = (TextView) findViewById(R.id.tv_input_code_txt);
        tv_input_code_txt.setText("短信验证码已发送至"+phone+"请注意查收");
        finish_btn = (TextView) findViewById(R.id.tv_inputcode_success);
        finish_btn.setOnClickListener(this);
        // Disabled until the grid holds exactly 4 characters; onChanged toggles it and its
        // background from then on.
        finish_btn.setClickable(false);
        //60秒倒计时
        timer = new  TimeCount(60*1000,1000);
        timer.start();
        gridPasswordView = (GridPasswordView) findViewById(R.id.pswView);
        gridPasswordView.setPasswordVisibility(true);
        gridPasswordView.setPasswordType(PasswordType.TEXTVISIBLE);
        gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
                // The button state tracks the current length, while code is updated only on
                // reaching max length, so after deleting a digit the old full code remains in the
                // field.
                if(psw.length()==4){
                    finish_btn.setClickable(true);
                    finish_btn.setBackgroundResource(R.drawable.register_btn_selector);

                }else{
                    finish_btn.setClickable(false);
                    finish_btn.setBackgroundResource(R.drawable.background_btn_reg);
                }
            }

            @Override
            public void onMaxLength(String psw) {
                code = psw;
            }
        });

        id_resend_code = (TextView) findViewById(R.id.id_resend_code);
        id_resend_code.setOnClickListener(this);
    }

    /**
     * 初始化头部
     */
    private void initBar() {
        back = (LinearLayout) findViewById(R.id.list_button);
        title = (TextView) findViewById(R.id.content_name);
        search_button = (LinearLayout) findViewById(R.id.search_button);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        search_button.setVisibility(View.GONE);
        tv_ok.setVisibility(View.GONE);
        title.setText("输入短信验证码");
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.list_button:
                finish();
                break;

            case R.id.tv_inputcode_success:
                String url=API_ADDRESS.VERIFICATION_CODE;
                // Each value is appended as raw text after "&", so the VERIFICATION_CODE base must
                // already hold a query string.
                url=url.concat("&mobile="+phone);
                url=url.concat("&mobile_code="+code);
                url=url.concat("&auth="+ LoginStatus.getInstance(this).getAuth());
                // The reply arrives at submit_code through the matching EventBus tag.
                DataUtil.getData(this,url,"submit_code");              //提交验证码
                break;
            case R.id.id_resend_code:
                // Restarting the timer disables the link again on its first tick, blocking repeat
                // sends for another 60 seconds.
                timer.start();
                //重新发送验证码
                reGetCode(phone);
                break;
        }

    }

    /**
     * Receives replies for reGetCode, whose request uses this tag; a null reply is ignored without
     * a message.
     */
    @Subscriber(tag = "re_validate_mobile_status")
    private void result(JSONObject object)
    {
        if(object!=null){
            try {
                int status=object.getInt("status");
                if(status==1){
                    Toast.makeText(InputCodeActivity.this,"验证码重新发送成功！",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(InputCodeActivity.this,object.getString("msg"),Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 重新发送验证码
     */
    private void reGetCode(String phone) {
        // Uses the same auth and mobile parameters as the first send so the server sends a fresh
        // code to the same number.
        String url=API_ADDRESS.VALIDATE_MOBILE;
        url=url.concat("&mobile="+phone);
        url=url.concat("&auth="+LoginStatus.getInstance(this).getAuth());
        DataUtil.getData(this,url,"re_validate_mobile_status");
    }

    /**
     * 验证码提交
     * @param object
     */
    @Subscriber(tag = "submit_code")
    private void submit_code(JSONObject object)
    {
        Log.e("InputCodeActivity","完成 submit_code:"+object);

        if(object!=null){
            try {
                int status=object.getInt("status");
                // The login state picks the flow: without a login, status 1 means the number
                // registered and signed in; with a login it means the number was bound.
                if(1==status && !LoginStatus.getInstance(this).isLogin()){
                    // 手机号注册(从登录页进入): the server signed in the user of this number
                    JSONObject content=object.getJSONObject("content");
                    // Stores the login time, username and auth from the reply's content object
                    // before chat and push are set up for that username.
                    LoginStatus.getInstance(this).recordInfo(System.currentTimeMillis(),content.getString("username"),content.getString("auth"));
                    ChatAutoUtil.initChat(this);
                    XGPushManager.registerPush(getApplicationContext(),content.getString("username"));
                    // Assumes both earlier screens of the registration flow are still alive, since
                    // their static instances are dereferenced directly.
                    InputPhoneActivity.instance.finish();
                    LoginRegisterActivity.instance.finish();
                    finish();
                    Toast.makeText(getApplicationContext(),"注册成功",Toast.LENGTH_SHORT).show();
                    // Posts an empty string under the "login_success" tag so other EventBus
                    // subscribers can react to the new login.
                    EventBus.getDefault().post("", "login_success");
                }else if(1==status){
                    //////////////////////////////绑定成功//////////////////////////////////////////
                    BindPhoneActivity.instance.finish();
                    InputPhoneActivity.instance.finish();
                    instance.finish();
                    AccountSecureActivity.instance.finish();
                    Toast.makeText(getApplicationContext(),"绑定成功！",Toast.LENGTH_SHORT).show();

                    Intent intent=new Intent(InputCodeActivity.this,AccountSecureActivity.class);
                    // Saved before the new screen starts; BindPhoneActivity reads this value for
                    // its masked display.
                    SharePreferenceHelper.saveCurUser_bind_mobile(getApplicationContext(),phone);
                    startActivity(intent);
                }else{
                    // Any status other than 1 shows the server's msg and leaves the screen open
                    // for another try.
                    Toast.makeText(getApplicationContext(),object.getString("msg"),Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering here stops replies from reaching a destroyed activity; the countdown timer
        // is not cancelled.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取验证码时的60秒倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            // Both values are in milliseconds: the total duration, then the time between onTick
            // calls.
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            // Turns the link back into an active, clickable "resend" label once the countdown
            // ends.
            id_resend_code.setText("重新发送验证码");
            id_resend_code.setTextColor(Color.parseColor("#1BB4FC"));
            id_resend_code.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            id_resend_code.setClickable(false);
            // Integer division truncates, e.g. 59400 ms left shows 59 seconds.
            id_resend_code.setText(millisUntilFinished /1000+"秒后重新发送验证码");
            id_resend_code.setTextColor(Color.parseColor("#5C6579"));
        }
    }

}
