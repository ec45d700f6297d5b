package com.dordeno.ldgsy.activity.post;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.ldgsy.widget.RadioGroup;

/**
 * Switches from preset options to custom entry.
 */
class XuanShangActivity$2 implements View.OnClickListener {
    final /* synthetic */ XuanShangActivity this$0;
    final /* synthetic */ EditText val$et_setCoinValue;
    final /* synthetic */ RelativeLayout val$elseicon_et_relayout;
    final /* synthetic */ RelativeLayout val$elseicon_relayout;
    final /* synthetic */ LinearLayout val$havedicon_relayout;
    final /* synthetic */ TextView val$coinvaluetxt;
    final /* synthetic */ RadioGroup val$mRadioGroup;

    XuanShangActivity$2(XuanShangActivity this$0, RelativeLayout elseiconLayout, RelativeLayout elseiconEtLayout, RadioGroup radioGroup, TextView coinValueView, LinearLayout havediconLayout, EditText coinValueEdit) {
        this.this$0 = this$0;
        val$elseicon_relayout = elseiconLayout;
        val$elseicon_et_relayout = elseiconEtLayout;
        val$mRadioGroup = radioGroup;
        val$coinvaluetxt = coinValueView;
        val$havedicon_relayout = havediconLayout;
        val$et_setCoinValue = coinValueEdit;
    }

    /**
     * Hides the radio group and the preset row, and shows the edit row. It then focuses the field
     * and opens the keyboard.
     */
    public void onClick(View v) {
        // Visibility values: 8 is View.GONE and 0 is View.VISIBLE.
        val$elseicon_relayout.setVisibility(8);
        val$elseicon_et_relayout.setVisibility(0);
        val$mRadioGroup.setVisibility(8);
        val$coinvaluetxt.setVisibility(8);
        val$havedicon_relayout.setVisibility(0);

        // The field is made focusable and given focus before showSoftInput, because the input
        // method opens for the focused view.
        val$et_setCoinValue.setFocusable(true);
        val$et_setCoinValue.requestFocus();

        InputMethodManager imm = (InputMethodManager)this$0
                .getSystemService("input_method");

        // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
        imm.showSoftInput(val$et_setCoinValue, 1);
    }
}
