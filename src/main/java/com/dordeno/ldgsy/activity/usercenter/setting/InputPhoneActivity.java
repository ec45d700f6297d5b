/*
 * Collects a new phone number for the user's settings, behind an image captcha that is drawn on
 * the device. The send button compares the typed code with the code BPUtil last drew, ignoring
 * case. On a match it builds a validation URL and passes it to DataUtil, and the reply comes back
 * through EventBus under the tag "validate_mobile_status". A status of 1 opens InputCodeActivity
 * with the number; any other status shows the server's message.
 */
package com.dordeno.ldgsy.activity.usercenter.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.tools.DataUtil;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.BPUtil;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class InputPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate to the most recently created instance.
     */
    public static InputPhoneActivity instance = null;


    private EditText phone_num, code;
    private ImageView num_delete, code_image;
    private TextView send_code;
    private ProgressBar progressBar;

    //导航栏
    private TextView title, tv_ok;
    private LinearLayout back, search_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets result() receive the reply posted under its tag; onDestroy undoes it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_input_phone);
        instance = this;
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.nav_bg);
        initBar();
        initView();
    }


    /********************************************************UI********************************************************/
    /**
     * 初始化界面元素
     */
    private void initView() {
        phone_num = (EditText) findViewById(R.id.id_account_input);
        num_delete = (ImageView) findViewById(R.id.id_del_btn);
        code = (EditText) findViewById(R.id.et_input_code);
        code_image = (ImageView) findViewById(R.id.iv_input_code);
        send_code = (TextView) findViewById(R.id.id_sent_btn);
        num_delete.setOnClickListener(this);
        code_image.setOnClickListener(this);
        send_code.setOnClickListener(this);
        // Draws the first captcha here, so an expected code exists before send is first pressed.
        code_image.setImageBitmap(BPUtil.getInstance().createBitmap());//验证码
        progressBar = (ProgressBar) findViewById(R.id.pb_lg);
        progressBar.setVisibility(View.GONE);
    }


    /********************************************************导航栏********************************************************/
    //初始化导航栏
    private void initBar() {
        back = (LinearLayout) findViewById(R.id.list_button);
        title = (TextView) findViewById(R.id.content_name);
        search_button = (LinearLayout) findViewById(R.id.search_button);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        // Hides the search and confirm parts of the navigation bar; this screen wires only the
        // back button.
        search_button.setVisibility(View.GONE);
        tv_ok.setVisibility(View.GONE);
        title.setText("设置手机号");
        back.setOnClickListener(this);
    }


    /********************************************************点击********************************************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_button://返回
                finish();
                break;
            case R.id.id_del_btn:
                phone_num.setText("");
                break;
            case R.id.iv_input_code://每次点击图片更换验证码
                // Each tap replaces the image, and getCode then reflects the newly drawn one.
                code_image.setImageBitmap(BPUtil.getInstance().createBitmap());
                break;
            case R.id.id_sent_btn:
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard for both fields, since either may hold focus.
                imm.hideSoftInputFromWindow(phone_num.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                imm.hideSoftInputFromWindow(code.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // The input is lowercased and trimmed, the expected code only lowercased. For
                // example, " aB3x " becomes "ab3x" and matches a drawn "AB3X".
                if (!code.getText().toString().toLowerCase().trim().equals(BPUtil.getInstance().getCode().toLowerCase())) {
                    Toast.makeText(this, "验证码错误！", Toast.LENGTH_SHORT).show();
                    // On a mismatch only the input is cleared; the same image stays, so the user
                    // retries against it.
                    code.setText("");
                } else {
                    //开始提交数据
                    submit(phone_num.getText().toString().trim());
                }
                break;
        }
    }

    /**
     * 请求校验手机号
     */
    private void submit(String phone_num) {
        // Adds mobile and auth as further '&' query parameters, using the values exactly as given.
        String url = API_ADDRESS.VALIDATE_MOBILE.concat("&mobile=" + phone_num).concat("&auth=" + LoginStatus.getInstance(this).getAuth());
        // This tag string must equal the @Subscriber tag on result(), or the reply is never
        // delivered here.
        DataUtil.getData(InputPhoneActivity.this, url, "validate_mobile_status");
    }


    /**
     * 处理手机号校验结果
     */
    @Subscriber(tag = "validate_mobile_status")
    private void result(JSONObject result) {
        // A null reply is dropped without any message to the user.
        if (result != null) {
            try {
                if (result.getInt("status") == 1) {
                    Intent intent = new Intent(this, InputCodeActivity.class);
                    // The number is read from the field again, untrimmed, rather than taken from
                    // the value sent to the server.
                    intent.putExtra("phone", phone_num.getText().toString());
                    startActivity(intent);
                } else {
                    // Any status other than 1 shows the server's msg text.
                    ToastUtil.show(this, result.getString("msg"), 800);
                }
            } catch (JSONException e) {
                // A missing status or msg key ends here and is only logged.
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
