/*
 * Stand-in for the old WeChat open SDK's com.tencent.mm.sdk.modelbase.BaseReq, which no registry
 * serves: a request the app sends to WeChat (IWXAPI.sendReq) or WeChat sends to the app (onReq).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
