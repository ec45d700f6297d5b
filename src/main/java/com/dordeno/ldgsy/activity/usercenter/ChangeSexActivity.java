/*
 * Lets the user pick a gender from three radio buttons and saves each new choice to the server
 * right away. The incoming "gender" string extra picks the starting button. A change of selection
 * moves the check icon, stores the code in sex and sends a request tagged "changeGender". The
 * EventBus subscriber changeGender reads the reply. On success it returns the code to the caller
 * and closes the screen. The activity is registered with EventBus in onCreate and unregistered in
 * onDestroy, so replies reach it only while it exists.
 */
package com.dordeno.ldgsy.activity.usercenter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.tools.DataUtil;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ChangeSexActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout list_button;
    private TextView content_name;
    private LinearLayout search_button;
    private RadioButton rb_sex_boy,rb_sex_girl,rb_sex_secret;
    private ProgressBar progressBar;
    private Drawable drawableRight;
    /**
     * Current gender code: 1 selects the boy button, 2 the girl button, and any other value the
     * secret button, which submits as 0. changeGender reads this field when the reply arrives, so
     * it must still hold the value last submitted.
     */
    int sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_sex);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.nav_bg);
        initBar();
        // Registration is what lets changeGender receive the tagged reply; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        drawableRight = getResources().getDrawable(R.mipmap.duigou);
        // setCompoundDrawables draws with the drawable's own bounds, so they are fixed once here
        // at 40 by 40 pixels. Without bounds the check icon would not appear.
        drawableRight.setBounds(0, 0, 40, 40);
        String gender = getIntent().getStringExtra("gender");
        // The extra must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise; for example "2" gives 2 and preselects the girl button.
        sex = Integer.parseInt(gender);
        initView();
    }

    private void initView(){
        progressBar = (ProgressBar) findViewById(R.id.pb_lg);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        rb_sex_boy = (RadioButton) findViewById(R.id.sex_boy);
        rb_sex_girl = (RadioButton) findViewById(R.id.sex_girl);
        rb_sex_secret = (RadioButton) findViewById(R.id.sex_secret);
        // The starting button is checked before the listener is attached below, so the
        // preselection does not send a request to the server.
        if(sex == 1){
            radioGroup.check(R.id.sex_boy);
            setRadioButtonDrawableRight(R.id.sex_boy);
        }else if(sex == 2){
            radioGroup.check(R.id.sex_girl);
            setRadioButtonDrawableRight(R.id.sex_girl);
        }else{
            radioGroup.check(R.id.sex_secret);
            setRadioButtonDrawableRight(R.id.sex_secret);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case stores the new code and submits it at once; there is no separate save
                // step, so every tap costs one request.
                switch (checkedId){
                    case R.id.sex_boy:
                        sex = 1;
                        setRadioButtonDrawableRight(R.id.sex_boy);
                        submit(sex);
                        break;
                    case R.id.sex_girl:
                        setRadioButtonDrawableRight(R.id.sex_girl);
                        sex = 2;
                        submit(sex);
                        break;
                    case R.id.sex_secret:
                        setRadioButtonDrawableRight(R.id.sex_secret);
                        sex = 0;
                        submit(sex);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initBar(){
        list_button = (LinearLayout) findViewById(R.id.list_button);
        content_name = (TextView) findViewById(R.id.content_name);
        search_button = (LinearLayout) findViewById(R.id.search_button);
        list_button.setOnClickListener(this);
        content_name.setText(R.string.myself_info_sex);
        search_button.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.list_button:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Puts the check icon on the button with the given id and clears it from the other two; an id
     * matching none of the three leaves all icons as they are.
     */
    private void setRadioButtonDrawableRight(int radioButtonId){
        if(radioButtonId == R.id.sex_boy){
            rb_sex_boy.setCompoundDrawables(null,null,drawableRight,null);
            rb_sex_girl.setCompoundDrawables(null,null,null,null);
            rb_sex_secret.setCompoundDrawables(null,null,null,null);
        }else if(radioButtonId == R.id.sex_girl){
            rb_sex_boy.setCompoundDrawables(null,null,null,null);
            rb_sex_girl.setCompoundDrawables(null,null,drawableRight,null);
            rb_sex_secret.setCompoundDrawables(null,null,null,null);
        }else if(radioButtonId == R.id.sex_secret){
            rb_sex_boy.setCompoundDrawables(null,null,null,null);
            rb_sex_girl.setCompoundDrawables(null,null,null,null);
            rb_sex_secret.setCompoundDrawables(null,null,drawableRight,null);
        }
    }

    /**
     * The gender goes back as an int extra, although it arrived as a string extra; callers must
     * read it with the int getter.
     */
    private void setToResult(int sex){
        Intent intent = new Intent();
        intent.putExtra("gender",sex);
        setResult(RESULT_OK,intent);
        finish();
    }

    private void submit(int sex){
        progressBar.setVisibility(View.VISIBLE);
        // The last argument matches the @Subscriber tag on changeGender, which is where the reply
        // is handled. For sex 2 the request URL ends with &gender=2&auth= followed by the stored
        // login token.
        DataUtil.getData(this,API_ADDRESS.CHANGE_GENDER+"&gender="+sex+"&"+"auth="+LoginStatus.getInstance(this).getAuth(),"changeGender");
    }

    /**
     * A status of "1" returns the result and finishes the activity. Any other status shows the
     * server's msg. A missing field throws JSONException and shows a generic failure toast. The
     * progress bar is hidden on all three paths.
     */
    @Subscriber(tag = "changeGender")
    public void changeGender(JSONObject object){
        try {
            String status = object.getString("status");
            if(object!= null && "1".equals(status)){
                progressBar.setVisibility(View.GONE);
                setToResult(sex);
                ToastUtil.show(this,"修改成功！",800);
            }else{
                progressBar.setVisibility(View.GONE);
                ToastUtil.show(this,object.getString("msg"),800);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            ToastUtil.show(this,"修改失败",800);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
