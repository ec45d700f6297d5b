package com.dordeno.ldgsy.activity.usercenter;

import com.dordeno.ldgsy.activity.common.BaseActivity;

/**
 * Placeholder from the thread branch: the user-centre area (issue 9) writes this class. It is here only so that the thread
 * screen compiles; on merging, keep the other area's file.
 */
public class HisAttentionActivity extends BaseActivity {
}
