package com.dordeno.ldgsy.activity.post;

import com.dordeno.ldgsy.activity.common.BaseActivity;

/**
 * Placeholder from the messages branch: the thread area (issue 6) writes this class. It is here only
 * so that MyTagHandler (private-letter text) and the thread screen compile; on merging, keep the
 * other area's file.
 */
public class PictureViewActivity extends BaseActivity {
}
