package com.dordeno.ldgsy.activity.forum;

import com.dordeno.ldgsy.activity.common.BaseActivity;

/**
 * Placeholder from the thread branch: the forum area (issue 5) writes this class. It is here only so that the thread
 * screen compiles; on merging, keep the other area's file.
 */
public class AcedragonForumContentActivity extends BaseActivity {
}
