package com.dordeno.ldgsy.activity.post;

import com.dordeno.ldgsy.activity.common.BaseActivity;

/**
 * Placeholder from the thread branch: the writing area (issue 7) writes this class. It is here only so that the thread
 * screen compiles; on merging, keep the other area's file.
 */
public class PostReplyActivity extends BaseActivity {
}
