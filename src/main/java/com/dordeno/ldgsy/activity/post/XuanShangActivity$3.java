package com.dordeno.ldgsy.activity.post;

import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

class XuanShangActivity$3 implements TextWatcher {
    final /* synthetic */ XuanShangActivity this$0;
    final /* synthetic */ EditText val$et_setCoinValue;
    final /* synthetic */ TextView val$afterTaxValue;
    final /* synthetic */ TextView val$tv_shangjin_coin;

    XuanShangActivity$3(XuanShangActivity this$0, EditText coinValueEdit, TextView shangjinCoinView, TextView afterTaxView) {
        this.this$0 = this$0;
        val$et_setCoinValue = coinValueEdit;
        val$tv_shangjin_coin = shangjinCoinView;
        val$afterTaxValue = afterTaxView;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Validates the custom amount on every edit. The setText calls below fire this watcher again
     * with the corrected text.
     */
    public void afterTextChanged(Editable s) {
        int price = 0;

        int money = 0;
        try {
            money = Integer.valueOf((String)this$0.map2.get("moneynum")).intValue();
        } catch (Exception e) {
        }

        // Empty or non-numeric input counts as price 0.
        if (!TextUtils.isEmpty(val$et_setCoinValue.getText()))
            try {
                price = Integer.valueOf(val$et_setCoinValue.getText().toString()).intValue();
            } catch (Exception e) {
            }

        this$0.After_tax = (int)Math.ceil(price * 1.2D);

        // 32767 is the ceiling for the after-tax amount. The field is reset to 3276, which gives
        // ceil(3931.2) = 3932, inside the limit.
        if (this$0.After_tax > 32767) {
            Toast.makeText(this$0, "税后支付 售价不能高于 32767 " +
                    (String)this$0.map2.get("moneytype") + "!", 0).show();

            val$et_setCoinValue.setText("3276");
        } else if ((this$0.After_tax > money) && (this$0.After_tax <= 32767)) {
            Toast.makeText(this$0, "税后支付" + this$0.After_tax + "超出范围!", 0).show();

            val$et_setCoinValue.setText(val$et_setCoinValue.getText().toString().substring(0, val$et_setCoinValue
                    .getText().toString().length() - 1));
        } else {
            val$tv_shangjin_coin.setText(val$et_setCoinValue.getText().toString());

            String str = "<font color='#9e9e9e'>税后支付</font><font color='#fc8b00'>  " + this$0.After_tax + "</font><font color='#9e9e9e'> " + (String)this$0.map2.get("moneytype") + "</font>";

            val$afterTaxValue.setText(Html.fromHtml(str));
        }
        // Keeps the cursor at the end after the text is replaced.
        Selection.setSelection(s, s.length());
    }
}
