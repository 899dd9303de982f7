/*
 * Handles JPush broadcast intents: each action is logged, and only a tapped notification leads to
 * further work. In that case getNotifType reads the push's extra JSON, maps its targetType to a
 * number and stores targetId in a field, which onReceive then uses to choose and start an activity
 * with the id attached. Because targetId is written inside getNotifType, that call must come
 * before the intent is built. printBundle renders every extra as text for the debug log. Any
 * exception thrown inside onReceive is caught and ignored, which ends handling of that broadcast.
 */
package com.elnenix.sdy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnenix.sdy.ui.NewMainActivity;
import com.elnenix.sdy.ui.module.ImageWordActivity;
import com.elnenix.sdy.ui.shop.HotelDetialsActivity;
import com.elnenix.sdy.ui.shop.ShopDetialsActivity;
import com.elnenix.sdy.utils.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

public class MyJpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";
    /**
     * Set by getNotifType and read right after it by onReceive; optString makes it empty when the
     * extras carry no targetId, and it is left unchanged when no extra JSON is parsed.
     */
    private String targetId;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs before the action is checked, so every broadcast's extras are
            // formatted even when nothing else is done with them; a null bundle throws here and
            // the catch below ends handling.
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
                int type = getNotifType(bundle);
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知" + type);

                Intent intentTo = new Intent();
                // Type -1 (no parsable extras) and 0 (unknown targetType) both open the main
                // screen with the push bundle copied on; CLEAR_TOP removes activities above an
                // existing main screen instead of stacking another one.
                if (type < 1) {
                    intentTo.setClass(context, NewMainActivity.class);
                    intentTo.putExtras(bundle);
                    intentTo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (type == 1) {
                    // Type 1 (item) opens the main screen without copying the push extras.
                    intentTo.setClass(context, NewMainActivity.class);
                    intentTo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (type == 2) {
                    // NEW_TASK is needed because a receiver's context has no activity task to
                    // start into; types 2, 3 and 4 pass targetId under a different key for each
                    // screen: shopId, hotelId or id.
                    intentTo.setClass(context, ShopDetialsActivity.class);
                    intentTo.putExtra("shopId", targetId);
                    intentTo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (type == 3) {
                    intentTo.setClass(context, HotelDetialsActivity.class);
                    intentTo.putExtra("hotelId", targetId);
                    intentTo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (type == 4) {
                    intentTo.setClass(context, ImageWordActivity.class);
                    intentTo.putExtra("id", targetId);
                    intentTo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                }
                context.startActivity(intentTo);
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // Connection state comes from the intent itself rather than the bundle, defaulting
                // to false when absent.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }
    }

    //解析极光远程推送发送的信息
    private int getNotifType(Bundle bundle) {
        // Stays -1 when no JPush extra key is present or its JSON fails to parse. Example: an
        // extra of {"extras":"{\"targetType\":\"SHOP\",\"targetId\":\"42\"}"} gives type 2,
        // because the match ignores case, and sets targetId to 42.
        int type = -1;
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                try {
                    JSONObject jsonObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    String extras = jsonObject.optString("extras");
                    // The extra is parsed twice: its extras field, whether stored as a string or
                    // as a nested object, is read back as text and parsed again; a missing extras
                    // field makes this parse throw JSONException.
                    JSONObject jsonTemp = new JSONObject(extras);
                    String targetType = jsonTemp.optString("targetType");
                    Logger.d(TAG, "[MyReceiver] 用户点击打开了通知" + targetType);
                    targetId = jsonTemp.optString("targetId");
                    Logger.d(TAG, "[MyReceiver] 用户点击打开了通知" + targetId);

                    if (targetType.equalsIgnoreCase("item")) {
                        type = 1;
                    } else if (targetType.equalsIgnoreCase("shop")) {
                        type = 2;
                    } else if (targetType.equalsIgnoreCase("hotel")) {
                        type = 3;
                    } else if (targetType.equalsIgnoreCase("cms")) {
                        type = 4;
                    } else {
                        // Any other targetType, including an empty one, maps to 0 so the tap still
                        // opens the main screen.
                        type = 0;
                    }

                    // Stops scanning keys once the extra has been parsed; the JSON error path does
                    // not break, but no other key can match afterwards.
                    break;
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }
            }
        }
        return type;
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each known key is read with the getter for its type, since getString on an int or
        // boolean value yields null rather than the value.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra is skipped with a log line instead of being handed to the JSON
                // parser, which would throw on it.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        // Each top-level JSON field becomes its own line under the same outer key,
                        // with nested values turned into text by optString.
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
