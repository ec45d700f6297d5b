/* Stand-in for Tencent XG push (com.tencent.android.tpush), which no registry serves. */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
