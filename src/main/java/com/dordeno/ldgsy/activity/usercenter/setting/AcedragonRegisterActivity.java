/*
 * Registers a new account from a form of username, password, confirmation, email and reason, with
 * a verification image from BPUtil. Tapping register runs local checks in reg_Listener and, if
 * they pass, posts the form on a new thread through myRunable. The worker talks to the UI only
 * through mHandler: 1 redraws the image, 2 toasts Tmp_Mes, and 5 saves the user and toasts
 * success. Tmp_Mes is shared state: the worker writes it before sending 2. On server status 1 the
 * worker also records the login through LoginStatus and finishes the activity.
 */
package com.dordeno.ldgsy.activity.usercenter.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.blueware.agent.android.instrumentation.HttpInstrumentation;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.bean.User;
import com.dordeno.ldgsy.global.AcedragonShareApplicationData;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.BPUtil;
import com.dordeno.ldgsy.util.CrashHandler;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.Shared;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * @Title 注册类
 */
public class AcedragonRegisterActivity extends BaseActivity {
    private LinearLayout mReturnButton;

    private EditText registerUserName;// 用户名
    private EditText registerPassword;// 密码
    private EditText registerPassword2;// 确认密码
    private EditText registerAddress;// 邮箱
    private EditText registerReason;// 注册原因
    private Button mRegister_btn;// 注册按钮


    /**
     * Written on the worker thread just before message 2 is sent, then read by the handler to
     * build the toast.
     */
    private String Tmp_Mes;

    /**
     * Its bitmap comes from BPUtil, at creation and again on each message 1.
     */
    private ImageView ver_code;// 验证码图片

    private TextView myChange;

    /**
     * Built during field initialisation on the main thread, so the worker's messages are handled
     * on the UI thread.
     */
    private Handler mHandler = new myHandler();


    private SharedPreferences sharedp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installed before super.onCreate, so crashes from here on reach CrashHandler; the setting
        // is process-wide.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));// 该句用于该层方法的崩溃异常捕获
        super.onCreate(savedInstanceState);


        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.nav_bg);
        setContentView(R.layout.register_setting);
        sharedp = getSharedPreferences("zdian", MODE_PRIVATE);
        registerUserName = (EditText) findViewById(R.id.register_userName_edit);
        registerPassword = (EditText) findViewById(R.id.register_password_edit);
        registerPassword2 = (EditText) findViewById(R.id.register_password2_edit);
        registerAddress = (EditText) findViewById(R.id.register_address_edit);
        registerReason = (EditText) findViewById(R.id.register_reason_edit);
        mRegister_btn = (Button) findViewById(R.id.register_btn);
        mReturnButton = (LinearLayout) findViewById(R.id.return_button);
        myChange = (TextView) findViewById(R.id.change_code);
        ver_code = (ImageView) findViewById(R.id.ver_code);
        // Draws the first image; the "change" text replaces it later through message 1.
        ver_code.setImageBitmap(BPUtil.getInstance().createBitmap());
        mReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        myChange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks for a new image by sending message 1 to the handler.
                mHandler.sendEmptyMessage(1);
            }
        });
        mRegister_btn.setOnClickListener(new reg_Listener(AcedragonRegisterActivity.this));

    }

    public static boolean isEmail(String strEmail) {

        String strPattern = "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";

        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    @Override
    public void onResume() {
        super.onResume();
        //自主页统计
        StatService.onPageStart(this, "注册");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "注册");
    }

    /**
     * Filled and saved only when message 5 is handled.
     */
    private User user = new User();

    @SuppressLint("HandlerLeak")
    private class myHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 1 redraws the verification image, 2 toasts Tmp_Mes, and 5 saves the user and
                // toasts success; other codes are ignored.
                case 1:
                    ver_code.setImageBitmap(BPUtil.getInstance().createBitmap());
                    break;
                case 2:
                    Toast.makeText(AcedragonRegisterActivity.this, Tmp_Mes, Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    // Reads the fields at the moment the message is handled, trimmed of
                    // surrounding spaces.
                    user.setUsername(registerUserName.getText().toString().trim());
                    user.setPassword(registerPassword.getText().toString().trim());
                    // Passes the username and password to Shared.setUserlist.
                    Shared.setUserlist(AcedragonRegisterActivity.this, user);
                    Toast.makeText(AcedragonRegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Validates the form in order: username length, non-empty password, matching confirmation,
     * then non-empty reason; the first failure shows its toast and stops.
     */
    class reg_Listener implements View.OnClickListener {
        Activity activity;

        public reg_Listener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Accepts 3 to 15 characters inclusive, so "ab" is rejected and a 15-character name
            // passes.
            if (!(registerUserName.getText().toString().length() < 3 || registerUserName.getText().toString().length() > 15)) {

                if (!registerPassword.getText().toString().equals("") && registerPassword.getText().toString() != null) {
                    if (!registerPassword.getText().toString().equals(registerPassword2.getText().toString())) {
                        Toast.makeText(AcedragonRegisterActivity.this, "密码不一致", Toast.LENGTH_SHORT).show();
                    } else if (!registerReason.getText().toString().equals("") && registerReason.getText().toString() != null) {
                        // Each tap that passes validation starts a new thread, since Android
                        // blocks network calls on the main thread.
                        new Thread(myRunable).start();
                    } else {
                        Toast.makeText(AcedragonRegisterActivity.this, "请填写注册原因", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AcedragonRegisterActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(AcedragonRegisterActivity.this, "用户名格式错误", Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Posts the registration form and turns the outcome into handler messages or a finish.
     */
    Runnable myRunable = new Runnable() {

        @Override
        public void run() {

            try {
                String url = API_ADDRESS.REGISTER;
                HttpPost httpPost = new HttpPost(url);
                List<NameValuePair> params = new ArrayList<>();
                // sitemark falls back to the default_sitemark resource when no siteMark is stored.
                params.add(new BasicNameValuePair("sitemark", sharedp.getString("siteMark", getString(R.string.default_sitemark))));
                params.add(new BasicNameValuePair("version", API_ADDRESS.VERSION));
                params.add(new BasicNameValuePair("mod", "member"));
                params.add(new BasicNameValuePair("act", "register"));
                params.add(new BasicNameValuePair("username", registerUserName.getText().toString()));
                params.add(new BasicNameValuePair("password", registerPassword.getText().toString()));
                // Both password fields are sent, along with the email, which is not checked before
                // sending.
                params.add(new BasicNameValuePair("password2", registerPassword2.getText().toString()));
                params.add(new BasicNameValuePair("email", registerAddress.getText().toString()));

                params.add(new BasicNameValuePair("regmessage", registerReason.getText().toString()));

                // The form is URL-encoded as UTF-8 so that non-ASCII names and reasons survive.
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse;
                if(!(httpClient instanceof HttpClient)){
                    httpResponse = httpClient.execute(httpPost);
                }else{
                    httpResponse =  HttpInstrumentation.execute(httpClient, httpPost);
                }

                // Only HTTP 200 is parsed; any other status ends the thread with no message to the
                // user.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String json = EntityUtils.toString(httpResponse.getEntity(),
                            "UTF-8");
                    // Carriage returns are stripped before the body is parsed as JSON.
                    json = json.replaceAll("\r", "");
                    JSONObject jsonObject;
                    jsonObject = JSONObjectInstrumentation.init(json);
                    int status = jsonObject.getInt("status");
                    // msg is read before the status branch, so it is ready for the failure toast;
                    // if msg is missing, the catch shows the generic failure text.
                    Tmp_Mes = jsonObject.getString("msg");

                    if (1 == status) {
                        // Message 5 is queued before finish, and the handler reads the EditTexts
                        // when it runs.
                        mHandler.sendEmptyMessage(5);
                        AcedragonShareApplicationData applicationData = (AcedragonShareApplicationData) getApplication();
                        // Records the current time, the username and content.auth from the
                        // response as the login state.
                        LoginStatus.getInstance(AcedragonRegisterActivity.this).recordInfo(System
                                        .currentTimeMillis(), registerUserName.getText()
                                .toString(), jsonObject.getJSONObject("content").getString("auth"));

                        finish();
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                }

            } catch (Exception e) {
                // Any network, HTTP or JSON error falls back to the generic failure text, which
                // message 2 toasts.
                e.printStackTrace();
                Tmp_Mes = "注册失败";
                mHandler.sendEmptyMessage(2);
            }
        }
    };

}
