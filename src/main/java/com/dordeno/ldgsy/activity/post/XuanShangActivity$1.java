package com.dordeno.ldgsy.activity.post;

import android.text.Html;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.ldgsy.widget.RadioGroup;

/**
 * Reacts to a preset reward option being picked. The option's label text is parsed as the reward
 * price, and the 20% after-tax amount is recomputed.
 */
class XuanShangActivity$1 implements RadioGroup.OnCheckedChangeListener {
    final /* synthetic */ XuanShangActivity this$0;
    final /* synthetic */ TextView val$afterTaxValue;
    final /* synthetic */ TextView val$tv_shangjin_coin;

    XuanShangActivity$1(XuanShangActivity this$0, TextView shangjinCoinView, TextView afterTaxView) {
        this.this$0 = this$0;
        val$tv_shangjin_coin = shangjinCoinView;
        val$afterTaxValue = afterTaxView;
    }

    public void onCheckedChanged(com.dordeno.ldgsy.widget.RadioGroup group, int checkedId) {
        RadioButton rb = (RadioButton)this.this$0.findViewById(checkedId);
        int price = 0;
        try {
            // A label that is not an integer leaves price at 0, so After_tax becomes 0.
            price = Integer.valueOf(rb.getText().toString()).intValue();
        } catch (Exception e) {
        }

        // Tax adds 20% and rounds up. Price 10 gives ceil(12.0) = 12, and price 7 gives ceil(8.4)
        // = 9.
        this$0.After_tax = (int)Math.ceil(price * 1.2D);

        int moneynum = 0;
        try {
            // A missing or non-numeric moneynum leaves the balance at 0. Any positive after-tax
            // amount then triggers the toast.
            moneynum = Integer.valueOf((String)this$0.map2.get("moneynum")).intValue();
        } catch (Exception e) {
        }

        // The toast shows only when After_tax is above the balance and at most 32767. In every
        // other case the chosen price and tax line are displayed.
        if ((this$0.After_tax > moneynum) && (this$0.After_tax <= 32767))
            Toast.makeText(this$0, "税后支付" + this$0.After_tax + "超出范围!", 0).show();
        else {
            val$tv_shangjin_coin.setText(String.valueOf(price));

            String str = "<font color='#9e9e9e'>税后支付</font><font color='#fc8b00'>  " + this$0.After_tax + "</font><font color='#9e9e9e'> " + (String)this$0.map2.get("moneytype") + "</font>";

            val$afterTaxValue.setText(Html.fromHtml(str));
        }
    }
}
