package com.dordeno.ldgsy.activity.post;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

class XuanShangActivity$4 implements View.OnClickListener {
    final /* synthetic */ XuanShangActivity this$0;
    final /* synthetic */ TextView val$tv_shangjin_coin;
    final /* synthetic */ EditText val$et_setCoinValue;

    XuanShangActivity$4(XuanShangActivity this$0, TextView shangjinCoinView, EditText coinValueEdit) {
        this.this$0 = this$0;
        val$tv_shangjin_coin = shangjinCoinView;
        val$et_setCoinValue = coinValueEdit;
    }

    /**
     * Returns the amount shown in tv_shangjin_coin, not the raw edit text, as the "money" extra.
     * The result code is -1, RESULT_OK.
     */
    public void onClick(View v) {
        String shangjin = val$tv_shangjin_coin.getText().toString();

        InputMethodManager imm = (InputMethodManager)this$0
                .getSystemService("input_method");

        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
        imm.hideSoftInputFromWindow(val$et_setCoinValue.getWindowToken(), 2);

        Intent intent1 = new Intent();
        intent1.putExtra("money", shangjin);
        this$0.setResult(-1, intent1);
        this$0.finish();
    }
}
