package com.dordeno.ldgsy.tools;

import android.content.Context;

/**
 * The same request queue as util.VolleyTool, under the name some screens import.
 */
public class VolleyTool {

	public static com.dordeno.ldgsy.util.VolleyTool getInstance(Context context) {
		return com.dordeno.ldgsy.util.VolleyTool.getInstance(context);
	}
}
