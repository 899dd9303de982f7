/*
 * Registers the shared app ID with WeChat whenever this receiver gets a broadcast, using an IWXAPI
 * created without an app ID.
 */
package com.elnenix.sdy.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        // 将应用的appid注册到微信
        api.registerApp(Constants.APP_ID);
    }

}
