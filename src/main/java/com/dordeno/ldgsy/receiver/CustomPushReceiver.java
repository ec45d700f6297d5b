/*
 * Handles callbacks from the Tencent XG push SDK, and only text messages lead to any action.
 * onTextMessage reads touid, tousername and pmid from the message's custom JSON. Unless touid
 * equals the value held statically in PrivateLetterContentActivity.touid, it posts a system
 * notification. Tapping that notification opens PrivateLetterContentActivity with the three values
 * as extras. The registration, tag, unregister, click and shown callbacks are left empty.
 */
package com.dordeno.ldgsy.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.message.PrivateLetterContentActivity;
import com.dordeno.ldgsy.util.LogUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息接收
 *
 */
public class CustomPushReceiver extends XGPushBaseReceiver {

    /**
     * Left empty: registration results are not acted on here.
     */
    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult registerResult) {

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }


    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Either argument being null ends handling at once, so no notification is shown.
        if (context == null || message == null) {
            return;
        }
        // The empty defaults keep all three values non-null even if the JSON lacks a key or fails
        // to parse, so the equals check and the intent extras below never see null.
        String touid = "";
        String touname = "";
        String pmid = "";
        String customJSon = message.getCustomContent();
        LogUtil.print(PrivateLetterContentActivity.pmid + " < --- > " + customJSon);
        // With no custom content at all, nothing is parsed and no notification is posted.
        if (null != customJSon && customJSon.length() != 0) {
            try {
                JSONObject obj = JSONObjectInstrumentation.init(customJSon);
                // isNull is true both for a missing key and for a JSON null, so either case maps
                // to an empty string.
                if (obj.isNull("touid"))
                    touid = "";
                else
                    touid = obj.getString("touid");

                if (obj.isNull("tousername"))
                    touname = "";
                else
                    touname = obj.getString("tousername");

                if (obj.isNull("pmid"))
                    pmid = "";
                else
                    pmid = obj.getString("pmid");
            } catch (JSONException e) {
                // After a parse error, any value already read is kept, the rest stay empty, and a
                // notification may still be posted.
                e.printStackTrace();
            }

            // A null static touid makes equals return false, so a notification is shown; when both
            // sides are empty strings it is suppressed.
            if (!touid.equals(PrivateLetterContentActivity.touid)) {
                // 获取NotificationManager实例
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // 利用NotificationManager每次弹出Notification时，必须要求每个Notification的ID不同
                String content = message.getContent();
                long when = System.currentTimeMillis();
                Notification notification = new Notification(R.drawable.newicon,
                        content, when);
                // 声音、闪光、震动
                notification.defaults = Notification.DEFAULT_ALL;
                notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击通知栏后默认被清除
                Intent notificationIntent = new Intent(context, PrivateLetterContentActivity.class);
                notificationIntent.putExtra("touid", touid);
                notificationIntent.putExtra("tousername", touname);
                notificationIntent.putExtra("pmid", pmid);
                // The request code is the sender's, so with FLAG_UPDATE_CURRENT each sender's
                // notifications share one PendingIntent that opens that sender's conversation.
                PendingIntent contentItent = PendingIntent.getActivity(context, touid.hashCode(),
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The title is the app name, the body is the pushed text, and the click action is
                // the PendingIntent built above.
                notification.setLatestEventInfo(context,
                        context.getString(R.string.app_name),
                        message.getContent(), contentItent);
                // 用NotificationManager的notify方法通知用户生成标题栏消息通知
                Random r = new Random();
                // The ID is drawn from 1 to 9999, so separate pushes usually get separate entries,
                // while two pushes drawing the same number replace each other.
                notificationManager.notify(r.nextInt(9999) + 1,
                        notification);
            }
        }
    }


    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {

    }

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult result) {

    }
}
