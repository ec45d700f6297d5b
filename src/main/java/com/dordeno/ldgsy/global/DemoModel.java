package com.dordeno.ldgsy.global;

import android.content.Context;

import com.easemob.easeui.domain.EaseUser;

/**
 * Placeholder from the thread branch: the user-centre area (issue 9) writes this class. It is here
 * only so that OtherUserCenterActivity, which the thread screen opens, compiles; on merging, keep the
 * other area's file.
 */
public class DemoModel {

	public DemoModel(Context context) {
	}

	public void saveContact(EaseUser user) {
	}
}
