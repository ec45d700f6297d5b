/*
 * Lets the member choose a bounty for a new thread and checks each choice against the member's
 * balance. onCreate wires the preset radio group, the typed-amount panel with its text watcher and
 * the confirm button, then queues BalanceTask, whose get fills map2 and whose update shows the
 * balance. Both amount listeners read map2 and write After_tax. Until the balance has loaded, map2
 * has no "moneynum", so the balance counts as 0 and any positive amount is refused.
 * tv_shangjin_coin holds the last accepted amount, and ConfirmClick returns it.
 */
package com.dordeno.ldgsy.activity.post;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.task.AbTaskCallback;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskQueue;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.Get_Data_Util;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.widget.RadioGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 悬赏: the bounty of a new thread in board "fid". Shows the member's balance (thread/special_add,
 * special=3), preset amounts and "其他金额" for one typed in, each with what it costs after the 20%
 * tax; "确定" returns the amount as extra "money".
 */
public class XuanShangActivity extends BaseActivity {

	/** What the chosen amount costs with the tax: ceil(price × 1.2). */
	int After_tax;
	/** The balance: "moneynum" (amount) and "moneytype" (its unit's name). */
	Map<String, String> map2 = new HashMap<String, String>();
	/**
	 * The "zdian" preferences, read by BalanceTask for the current site mark.
	 */
	SharedPreferences sharedp;
	/**
	 * Board id from the intent, sent with the balance request.
	 */
	String fid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		setContentView(R.layout.xuanshang_layout);
		sharedp = getSharedPreferences("zdian", MODE_PRIVATE);
		fid = getIntent().getStringExtra("fid");

		TextView tv_shangjin_coin = (TextView) findViewById(R.id.tv_shangjin_coin);
		TextView afterTaxValue = (TextView) findViewById(R.id.after_tax_value);
		RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.xs_radiogroup);
		RelativeLayout elseicon_relayout = (RelativeLayout) findViewById(R.id.elseicon_relayout);
		RelativeLayout elseicon_et_relayout = (RelativeLayout) findViewById(R.id.elseicon_et_relayout);
		LinearLayout havedicon_relayout = (LinearLayout) findViewById(R.id.havedicon_relayout);
		TextView coinvaluetxt = (TextView) findViewById(R.id.coinvaluetxt);
		EditText et_setCoinValue = (EditText) findViewById(R.id.et_setcoinvalue);

		// Both amount listeners write to the same tv_shangjin_coin, so whichever accepted an
		// amount last decides what ConfirmClick returns.
		mRadioGroup.setOnCheckedChangeListener(new PresetAmountListener(tv_shangjin_coin, afterTaxValue));
		elseicon_relayout.setOnClickListener(new OtherAmountClick(elseicon_relayout, elseicon_et_relayout,
				mRadioGroup, coinvaluetxt, havedicon_relayout, et_setCoinValue));
		et_setCoinValue.addTextChangedListener(new OtherAmountWatcher(et_setCoinValue, tv_shangjin_coin,
				afterTaxValue));
		findViewById(R.id.xs_ok).setOnClickListener(new ConfirmClick(tv_shangjin_coin, et_setCoinValue));
		findViewById(R.id.xs_back).setOnClickListener(v -> finish());

		// get runs the balance request and stores its map in map2; update then copies it into the
		// two pairs of balance labels.
		AbTaskItem item = new AbTaskItem();
		item.callback = new BalanceTask((TextView) findViewById(R.id.xs_coin_type),
				(TextView) findViewById(R.id.xs_coin_count), (TextView) findViewById(R.id.has_type2),
				(TextView) findViewById(R.id.has_count2));
		AbTaskQueue.getInstance().execute(item);
	}

	class PresetAmountListener implements RadioGroup.OnCheckedChangeListener {
		final TextView afterTaxValue;
		final TextView tv_shangjin_coin;

		PresetAmountListener(TextView shangjinCoinView, TextView afterTaxView) {
			tv_shangjin_coin = shangjinCoinView;
			afterTaxValue = afterTaxView;
		}

		public void onCheckedChanged(com.dordeno.ldgsy.widget.RadioGroup group, int checkedId) {
			// The price is the checked button's label; a label that is not an integer leaves price
			// at 0.
			RadioButton rb = (RadioButton)findViewById(checkedId);
			int price = 0;
			try {
				price = Integer.valueOf(rb.getText().toString()).intValue();
			} catch (Exception e) {
			}

			// The cost is rounded up to a whole unit: price 7 gives 8.4, which becomes 9; price 1
			// gives 1.2, which becomes 2.
			After_tax = (int)Math.ceil(price * 1.2D);

			// A missing or non-numeric "moneynum", as before the balance arrives, counts as a
			// balance of 0.
			int moneynum = 0;
			try {
				moneynum = Integer.valueOf(map2.get("moneynum")).intValue();
			} catch (Exception e) {
			}

			// A cost above the balance only raises the toast, and tv_shangjin_coin keeps the
			// amount accepted before.
			if ((After_tax > moneynum) && (After_tax <= 32767))
				Toast.makeText(XuanShangActivity.this, "税后支付" + After_tax + "超出范围!", Toast.LENGTH_SHORT).show();
			else {
				tv_shangjin_coin.setText(String.valueOf(price));

				// Grey label, orange cost figure, then the balance unit's name in grey.
				String str = "<font color='#9e9e9e'>税后支付</font><font color='#fc8b00'>  " + After_tax + "</font><font color='#9e9e9e'> " + map2.get("moneytype") + "</font>";

				afterTaxValue.setText(Html.fromHtml(str));
			}
		}
	}

	class OtherAmountClick implements View.OnClickListener {
		final EditText et_setCoinValue;
		final RelativeLayout elseicon_et_relayout;
		final RelativeLayout elseicon_relayout;
		final LinearLayout havedicon_relayout;
		final TextView coinvaluetxt;
		final RadioGroup mRadioGroup;

		OtherAmountClick(RelativeLayout elseiconLayout, RelativeLayout elseiconEtLayout, RadioGroup radioGroup, TextView coinValueView, LinearLayout havediconLayout, EditText coinValueEdit) {
			elseicon_relayout = elseiconLayout;
			elseicon_et_relayout = elseiconEtLayout;
			mRadioGroup = radioGroup;
			coinvaluetxt = coinValueView;
			havedicon_relayout = havediconLayout;
			et_setCoinValue = coinValueEdit;
		}

		/**
		 * Swaps the presets for the typed-amount field and its balance line, then focuses the
		 * field and raises the keyboard.
		 */
		public void onClick(View v) {
			elseicon_relayout.setVisibility(View.GONE);
			elseicon_et_relayout.setVisibility(View.VISIBLE);
			mRadioGroup.setVisibility(View.GONE);
			coinvaluetxt.setVisibility(View.GONE);
			havedicon_relayout.setVisibility(View.VISIBLE);

			et_setCoinValue.setFocusable(true);
			et_setCoinValue.requestFocus();

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.showSoftInput(et_setCoinValue, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	class OtherAmountWatcher implements TextWatcher {
		final EditText et_setCoinValue;
		final TextView afterTaxValue;
		final TextView tv_shangjin_coin;

		OtherAmountWatcher(EditText coinValueEdit, TextView shangjinCoinView, TextView afterTaxView) {
			et_setCoinValue = coinValueEdit;
			tv_shangjin_coin = shangjinCoinView;
			afterTaxValue = afterTaxView;
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			int price = 0;

			int money = 0;
			try {
				money = Integer.valueOf(map2.get("moneynum")).intValue();
			} catch (Exception e) {
			}

			// Empty or non-integer text leaves price 0, so the cost is 0 and the amount is
			// accepted.
			if (!TextUtils.isEmpty(et_setCoinValue.getText()))
				try {
					price = Integer.valueOf(et_setCoinValue.getText().toString()).intValue();
				} catch (Exception e) {
				}

			After_tax = (int)Math.ceil(price * 1.2D);

			// Each setText on the field in this method re-enters afterTextChanged, so the
			// replacement text goes through the same checks.
			if (After_tax > 32767) {
				Toast.makeText(XuanShangActivity.this, "税后支付 售价不能高于 32767 " +
						map2.get("moneytype") + "!", Toast.LENGTH_SHORT).show();

				et_setCoinValue.setText("3276");
			} else if ((After_tax > money) && (After_tax <= 32767)) {
				// A cost over the balance drops the last typed character, and the re-run repeats
				// this until the cost fits. With a balance of 50, typing "45" costs 54, so the
				// field becomes "4", which costs 5 and is accepted.
				Toast.makeText(XuanShangActivity.this, "税后支付" + After_tax + "超出范围!", Toast.LENGTH_SHORT).show();

				et_setCoinValue.setText(et_setCoinValue.getText().toString().substring(0, et_setCoinValue
						.getText().toString().length() - 1));
			} else {
				// The accepted text is copied as typed, and ConfirmClick later returns it.
				tv_shangjin_coin.setText(et_setCoinValue.getText().toString());

				String str = "<font color='#9e9e9e'>税后支付</font><font color='#fc8b00'>  " + After_tax + "</font><font color='#9e9e9e'> " + map2.get("moneytype") + "</font>";

				afterTaxValue.setText(Html.fromHtml(str));
			}
			// Keeps the cursor at the end after the field's text has been replaced above.
			Selection.setSelection(s, s.length());
		}
	}

	class ConfirmClick implements View.OnClickListener {
		final TextView tv_shangjin_coin;
		final EditText et_setCoinValue;

		ConfirmClick(TextView shangjinCoinView, EditText coinValueEdit) {
			tv_shangjin_coin = shangjinCoinView;
			et_setCoinValue = coinValueEdit;
		}

		/**
		 * Returns the amount shown in tv_shangjin_coin, not the raw edit text, as the "money" extra,
		 * with RESULT_OK.
		 */
		public void onClick(View v) {
			String shangjin = tv_shangjin_coin.getText().toString();

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// Closes the keyboard that OtherAmountClick may have opened before the screen
			// finishes.
			imm.hideSoftInputFromWindow(et_setCoinValue.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			Intent intent1 = new Intent();
			intent1.putExtra("money", shangjin);
			setResult(RESULT_OK, intent1);
			finish();
		}
	}

	class BalanceTask extends AbTaskCallback {
		final TextView coinType;
		final TextView coinCount;
		final TextView has_type2;
		final TextView has_count2;

		BalanceTask(TextView coinTypeView, TextView coinCountView, TextView hasTypeView, TextView hasCountView) {
			coinType = coinTypeView;
			coinCount = coinCountView;
			has_type2 = hasTypeView;
			has_count2 = hasCountView;
		}

		/**
		 * key[i] is paired with values[i]: the API path, site mark and version, mod "thread", act
		 * "special_add", special "3", the board and the member's auth. The returned map replaces
		 * map2 as a whole.
		 */
		public void get() {
			String siteMark = sharedp.getString("siteMark", getString(R.string.default_sitemark));

			String[] key = { "url", "sitemark", "version",
					"mod", "act", "special", "fid", "auth" };

			String[] values = { API_ADDRESS.API_PATH, siteMark,
					API_ADDRESS.VERSION, "thread", "special_add", "3",
					fid, LoginStatus.getInstance(getApplicationContext()).getAuth() };

			map2 = Get_Data_Util.getCoinNum(key, values, XuanShangActivity.this);
		}

		/**
		 * Both label pairs get the same text, so the balance shows whether the presets or the
		 * typed-amount panel is open.
		 */
		public void update() {
			coinType.setText("您现在拥有" + map2.get("moneytype") + ": ");
			coinCount.setText(map2.get("moneynum"));
			has_type2.setText("您现在拥有" + map2.get("moneytype") + ": ");
			has_count2.setText(map2.get("moneynum"));
		}
	}
}
