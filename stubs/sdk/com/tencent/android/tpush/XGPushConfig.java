/* Stand-in for Tencent XG push (com.tencent.android.tpush), which no registry serves. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	public static void enableDebug(Context context, boolean debug) {
	}
}
