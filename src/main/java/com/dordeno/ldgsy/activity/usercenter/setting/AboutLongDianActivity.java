/*
 * Shows the about screen: the installed version label, and entries for the update check, the
 * feature introduction, feedback, three agreement pages and a back button. onCreate installs the
 * crash handler, sets the layout and tints the status bar, then wires the title bar and the body
 * views, with this activity as the single click listener. onClick dispatches on the view id. The
 * update check gets the activity's handler so results can be posted back. Each visit is reported
 * to Baidu statistics, with a start in onResume and a matching end in onPause.
 */
package com.dordeno.ldgsy.activity.usercenter.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.activity.discovery.calculator.ToolAgreementActivity;
import com.dordeno.ldgsy.util.CrashHandler;
import com.dordeno.ldgsy.util.UpdateManager;

/**
 * @Title 关于界面
 */
public class AboutLongDianActivity extends BaseActivity implements View.OnClickListener {
    /**
     * back is the title-bar back button; search_button and tv_ok are hidden on this screen.
     */
    private LinearLayout back, search_button;
    private TextView title, tv_ok;
    /**
     * Preferences file "zdian", opened in onCreate and read in onResume and onPause for the
     * siteMark that labels the statistics page.
     */
    private SharedPreferences sharedp;
    private TextView version_tv, functionintroduction_tv;
    private RelativeLayout rl_check_update;
    private TextView feedback_tv;// 意见反馈项

    /**
     * 初始化布局
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Thread.setDefaultUncaughtExceptionHandler is process-wide, so this handler also applies
        // to other threads and screens until something replaces it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));// 该句用于该层方法的崩溃异常捕获
        // The layout must be set before initBar and init, because both look up views in it.
        setContentView(R.layout.about_longdian);


        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.nav_bg);

        // The preferences are opened after the title bar is wired but before onResume, which reads
        // them.
        initBar();
        sharedp = getSharedPreferences("zdian", MODE_PRIVATE);

        init();
    }

    /**
     * 初始化TitleBar
     */
    private void initBar() {
        back = (LinearLayout) this.findViewById(R.id.list_button);
        title = (TextView) this.findViewById(R.id.content_name);
        search_button = (LinearLayout) this.findViewById(R.id.search_button);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        // This screen needs neither the search nor the confirm control of the shared title bar.
        search_button.setVisibility(View.GONE);
        tv_ok.setVisibility(View.GONE);
        title.setText("关于龙巅");
        back.setOnClickListener(this);
    }

    /**
     * 初始化布局
     */
    private void init() {

        version_tv = (TextView) findViewById(R.id.version_tv_longdian);// 显示当前版本号
        functionintroduction_tv = (TextView) findViewById(R.id.functionintroduction_tv_longdian);// 功能介绍
        rl_check_update = (RelativeLayout) findViewById(R.id.rl_check_update);// 检查更新
        feedback_tv = (TextView) findViewById(R.id.feedback_tv_longdian);// 意见反馈

        // For example, versionName "2.3" is shown as "v2.3".
        version_tv.setText(getVersionName());
        // Every clickable view shares this activity as its listener, and onClick tells them apart
        // by id.
        rl_check_update.setOnClickListener(AboutLongDianActivity.this);
        functionintroduction_tv.setOnClickListener(AboutLongDianActivity.this);
        feedback_tv.setOnClickListener(AboutLongDianActivity.this);

        TextView userAgreement = (TextView) findViewById(R.id.user_agreement);
        TextView toolsAgreement = (TextView) findViewById(R.id.tools_agreement);
        TextView registerAgreement = (TextView) findViewById(R.id.register_agreement);

        userAgreement.setOnClickListener(this);
        toolsAgreement.setOnClickListener(this);
        registerAgreement.setOnClickListener(this);
    }

    /**
     * 获取当前版本号
     */
    private String getVersionName() {
        // Stays empty if the package lookup fails, and the label then reads just "v".
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo("com.dordeno.ldgsy", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ("v" + versionName);
    }

    /**
     * 点击事件处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Ids without a case fall through and do nothing.
        switch (v.getId()) {
            case R.id.rl_check_update:
                // The activity's handler is passed in so UpdateManager can post results back to
                // the UI thread; a message with what == 1 shows the "already latest" dialog.
                UpdateManager manger = new UpdateManager(this, handler, false);
                //检测软件更新
                manger.checkUpdate();
                break;
            case R.id.functionintroduction_tv_longdian:// 功能介绍
                startActivity(new Intent(this, FunctionIntroductionActivity.class));
                // The slide transition has to come right after startActivity to apply to that
                // launch.
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                break;
            case R.id.feedback_tv_longdian:// 意见反馈
                startActivity(new Intent(this, FeedBackActivity.class));
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                break;

            // All three agreement entries open ToolAgreementActivity and differ only in the
            // agreementType extra: userAgreement, toolAgreement or regAgreement.
            case R.id.user_agreement:
                Intent  intent = new Intent(this, ToolAgreementActivity.class);
                intent.putExtra("agreementType", "userAgreement");
                startActivity(intent);
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                break;
            case R.id.tools_agreement:
                Intent  intent1 = new Intent(this, ToolAgreementActivity.class);
                intent1.putExtra("agreementType", "toolAgreement");
                startActivity(intent1);
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                break;
            case R.id.register_agreement:
                Intent  intent2 = new Intent(this, ToolAgreementActivity.class);
                intent2.putExtra("agreementType", "regAgreement");
                startActivity(intent2);
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                break;

            case R.id.list_button:// 返回按钮
                this.finish();
                break;
        }
    }

    /**
     * The handler is created during field initialisation on the main thread, so handleMessage runs
     * on the UI thread and can show dialogs; only what == 1 is handled.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:// 已是最新版本
                    AlertDialog.Builder builder = new AlertDialog.Builder(AboutLongDianActivity.this, R.style.dialogWhite)
                            .setTitle("版本检测")
                            .setMessage("已是最新版本");
                    Dialog dialog = builder.create();
                    dialog.show();
                    break;
            }
        }
    };

    /**
     * 百度统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the stored siteMark, or the default_sitemark resource if none is saved,
        // joined to the screen title; onPause builds the same string so the start and end pair up.
        StatService.onPageStart(this, sharedp.getString("siteMark", getString(R.string.default_sitemark)) + " -- " + " 关于龙巅");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, sharedp.getString("siteMark", getString(R.string.default_sitemark)) + " -- " + " 关于龙巅");
    }
}
