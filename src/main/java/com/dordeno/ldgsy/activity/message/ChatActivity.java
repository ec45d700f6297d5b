package com.dordeno.ldgsy.activity.message;

import com.dordeno.ldgsy.activity.common.BaseActivity;

/**
 * Placeholder from the thread branch: the messages area (issue 11) writes this class. It is here only so that the thread
 * screen compiles; on merging, keep the other area's file.
 */
public class ChatActivity extends BaseActivity {
}
