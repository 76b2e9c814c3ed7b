/*
 * Stand-in for the cloud push SDK's Xiaomi channel, a service on the device that is not rebuilt here:
 * it only logs that the channel was registered and with what.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

public class MiPushRegister {

    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegister", "Xiaomi channel registered appId=" + appId + ", appKey=" + appKey);
    }
}
