/*
 * Moves the user on from the guide screen when the view is clicked. It opens SiteSelectActivity
 * when guideActivity.isFirstEnter is set and MainActivity otherwise. Both use the same
 * right-to-left slide and finish the guide so that Back does not return to it.
 */
package com.dordeno.ldgsy.activity.common;

import android.content.Intent;
import android.view.View;

import com.dordeno.ldgsy.R;

class GuideClickListener implements View.OnClickListener {
	final GuideActivity guideActivity;

	GuideClickListener(GuideActivity guideActivity) {
		this.guideActivity = guideActivity;
	}

	@Override
	public void onClick(View v) {
		if (guideActivity.isFirstEnter) {
			guideActivity.startActivity(new Intent(guideActivity, SiteSelectActivity.class));
			guideActivity.overridePendingTransition(R.anim.activity_enter_from_right,
					R.anim.activity_exit_left);
			guideActivity.finish();
		} else {
			Intent intent = new Intent(guideActivity, MainActivity.class);
			guideActivity.startActivity(intent);
			guideActivity.overridePendingTransition(R.anim.activity_enter_from_right,
					R.anim.activity_exit_left);
			guideActivity.finish();
		}
	}
}
