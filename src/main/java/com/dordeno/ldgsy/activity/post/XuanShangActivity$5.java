package com.dordeno.ldgsy.activity.post;

import android.widget.TextView;

import com.ab.task.AbTaskCallback;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.Get_Data_Util;
import com.dordeno.ldgsy.util.LoginStatus;

/**
 * Loads the user's coin balance and currency name into map2. update() reads map2 as filled by
 * get().
 */
class XuanShangActivity$5 extends AbTaskCallback {
    final /* synthetic */ XuanShangActivity this$0;
    final /* synthetic */ TextView val$coinType;
    final /* synthetic */ TextView val$coinCount;
    final /* synthetic */ TextView val$has_type2;
    final /* synthetic */ TextView val$has_count2;

    XuanShangActivity$5(XuanShangActivity this$0, TextView coinTypeView, TextView coinCountView, TextView hasTypeView, TextView hasCountView) {
        this.this$0 = this$0;
        val$coinType = coinTypeView;
        val$coinCount = coinCountView;
        val$has_type2 = hasTypeView;
        val$has_count2 = hasCountView;
    }

    public void get() {
        // Falls back to the default_sitemark string resource when no site mark is stored.
        String siteMark = this$0.sharedp.getString("siteMark", this$0.getString(R.string.default_sitemark));

        // key and values are parallel arrays, paired by index, so they must change together.
        String[] key = { "url", "sitemark", "version",
                "mod", "act", "special", "fid", "auth" };

        String[] values = { API_ADDRESS.API_PATH, siteMark,
                API_ADDRESS.VERSION, "thread", "special_add", "3",
                this$0.fid, LoginStatus.getInstance(this$0.getApplicationContext()).getAuth() };

        // The price listeners read "moneynum" and "moneytype" from here. Until map2 is set, their
        // balance parse falls back to 0.
        this$0.map2 = Get_Data_Util.getCoinNum(key, values, this$0);
    }

    public void update() {
        val$coinType.setText("您现在拥有" + (String)this$0.map2.get("moneytype") + ": ");
        val$coinCount.setText((CharSequence)this$0.map2.get("moneynum"));
        val$has_type2.setText("您现在拥有" + (String)this$0.map2.get("moneytype") + ": ");
        val$has_count2.setText((CharSequence)this$0.map2.get("moneynum"));
    }
}
