package com.dordeno.ldgsy.activity.common;

/**
 * The photo album picker (extra "action": "pic" picks the avatar). Its screen belongs to the
 * writing area (issue 7), which fills this class in; until then only its name exists, so the
 * avatar menu's album entry can start it.
 */
public class AlbumActivity extends BaseActivity {
}
