/*
 * Stand-in for the cloud push SDK's GCM channel, a service on the device that is not rebuilt here:
 * it only logs that the channel was registered and with what.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

public class GcmRegister {

    public static void register(Context context, String sendId, String applicationId) {
        Log.i("GcmRegister", "GCM channel registered sendId=" + sendId + ", applicationId=" + applicationId);
    }
}
