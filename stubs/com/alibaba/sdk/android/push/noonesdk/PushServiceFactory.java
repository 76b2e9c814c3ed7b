/*
 * Stand-in for the cloud push SDK's entry point, which no registry here serves: one
 * CloudPushService for the app.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {

    private static Context application;
    private static CloudPushService service;

    public static synchronized void init(Context context) {
        if (application != context.getApplicationContext()) {
            application = context.getApplicationContext();
            service = new CloudPushService(application);
        }
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
