package com.dordeno.ldgsy.activity.post;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskQueue;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.widget.RadioGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 悬赏: the bounty of a new thread in board "fid". Shows the member's balance (thread/special_add,
 * special=3), preset amounts and "其他金额" for one typed in, each with what it costs after the 20%
 * tax; "确定" returns the amount as extra "money". The listeners are XuanShangActivity$1..$5.
 */
public class XuanShangActivity extends BaseActivity {

	/** What the chosen amount costs with the tax: ceil(price × 1.2). */
	int After_tax;
	/** The balance: "moneynum" (amount) and "moneytype" (its unit's name). */
	Map<String, String> map2 = new HashMap<String, String>();
	SharedPreferences sharedp;
	String fid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		setContentView(R.layout.xuanshang_layout);
		sharedp = getSharedPreferences("zdian", 0);
		fid = getIntent().getStringExtra("fid");

		TextView tv_shangjin_coin = (TextView) findViewById(R.id.tv_shangjin_coin);
		TextView afterTaxValue = (TextView) findViewById(R.id.after_tax_value);
		RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.xs_radiogroup);
		RelativeLayout elseicon_relayout = (RelativeLayout) findViewById(R.id.elseicon_relayout);
		RelativeLayout elseicon_et_relayout = (RelativeLayout) findViewById(R.id.elseicon_et_relayout);
		LinearLayout havedicon_relayout = (LinearLayout) findViewById(R.id.havedicon_relayout);
		TextView coinvaluetxt = (TextView) findViewById(R.id.coinvaluetxt);
		EditText et_setCoinValue = (EditText) findViewById(R.id.et_setcoinvalue);

		mRadioGroup.setOnCheckedChangeListener(new XuanShangActivity$1(this, tv_shangjin_coin, afterTaxValue));
		elseicon_relayout.setOnClickListener(new XuanShangActivity$2(this, elseicon_relayout, elseicon_et_relayout,
				mRadioGroup, coinvaluetxt, havedicon_relayout, et_setCoinValue));
		et_setCoinValue.addTextChangedListener(new XuanShangActivity$3(this, et_setCoinValue, tv_shangjin_coin,
				afterTaxValue));
		findViewById(R.id.xs_ok).setOnClickListener(new XuanShangActivity$4(this, tv_shangjin_coin, et_setCoinValue));
		// A lambda, not an anonymous class: the compiler would name that XuanShangActivity$1 too.
		findViewById(R.id.xs_back).setOnClickListener(v -> finish());

		AbTaskItem item = new AbTaskItem();
		item.callback = new XuanShangActivity$5(this, (TextView) findViewById(R.id.xs_coin_type),
				(TextView) findViewById(R.id.xs_coin_count), (TextView) findViewById(R.id.has_type2),
				(TextView) findViewById(R.id.has_count2));
		AbTaskQueue.getInstance().execute(item);
	}
}
