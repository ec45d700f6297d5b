/*
 * Shows a menu screen titled 淡水 with six buttons, each opening one calculator screen, and a back
 * button that closes it. onCreate installs the crash handler, tints the status bar, inflates the
 * layout and calls initview. initview registers the activity itself as the click listener on all
 * seven views, and onClick then dispatches on the view id.
 */
package com.dordeno.ldgsy.activity.discovery.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.util.CrashHandler;

public class FreshWaterActivity extends BaseActivity implements android.view.View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate, so the handler is already installed for any exception
        // thrown during the rest of creation. It is the process-wide default for every thread that
        // lacks its own handler, not just this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        super.onCreate(savedInstanceState);
        // mTintManager comes from BaseActivity. Tinting is enabled before the colour resource is
        // applied.
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.nav_bg);
        setContentView(R.layout.freshwater_layout);
        // initview must run after setContentView, because findViewById only finds views in the
        // inflated layout. Before that, each lookup would return null and the setOnClickListener
        // calls would throw.
        initview();
    }
    private void initview()
    {
        LinearLayout backBtn=(LinearLayout) findViewById(R.id.ucenter_title_back);
        TextView titleName=(TextView)findViewById(R.id.ucenter_title_name);
        titleName.setText("淡水");
        LinearLayout fishTankBtn=(LinearLayout)findViewById(R.id.fish_tank_btn);
        LinearLayout salinityBtn=(LinearLayout)findViewById(R.id.salinity_btn);
        LinearLayout fishPesticidesBtn=(LinearLayout)findViewById(R.id.fish_pesticides_btn);
        LinearLayout pumpCapacityBtn=(LinearLayout)findViewById(R.id.pump_capacity_btn);
        LinearLayout lampsSelectBtn=(LinearLayout)findViewById(R.id.lamps_select_btn);
        LinearLayout filterNumBtn=(LinearLayout)findViewById(R.id.filter_num_btn);
        backBtn.setOnClickListener(this);
        fishTankBtn.setOnClickListener(this);
        salinityBtn.setOnClickListener(this);
        fishPesticidesBtn.setOnClickListener(this);
        pumpCapacityBtn.setOnClickListener(this);
        lampsSelectBtn.setOnClickListener(this);
        filterNumBtn.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Each forward case starts its target activity and then calls overridePendingTransition so
        // the new screen enters from the right while this one exits left. The back case only
        // finishes this activity.
        switch (v.getId())
        {
            case R.id.ucenter_title_back:
                FreshWaterActivity.this.finish();
                break;
            case R.id.fish_tank_btn:
                startActivity(new Intent(FreshWaterActivity.this,FishBowlWaterActivity.class));
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                break;
            case R.id.salinity_btn:
                startActivity(new Intent(FreshWaterActivity.this,SalinityActivity.class));
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                break;
            case R.id.fish_pesticides_btn:
                startActivity(new Intent(FreshWaterActivity.this,FishMedicineActivity.class));
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                break;
            case R.id.pump_capacity_btn:
                startActivity(new Intent(FreshWaterActivity.this,PumpFlowActivity.class));
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                break;
            case R.id.lamps_select_btn:
                startActivity(new Intent(FreshWaterActivity.this,LightingActivity.class));
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                break;
            case R.id.filter_num_btn:
                startActivity(new Intent(FreshWaterActivity.this,FilterMaterialActivity.class));
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                break;
            default:break;
        }
    }
}
