/*
 * Sets up push delivery when the host application starts. It first prepares the LitePal database,
 * then initialises the cloud push service with credentials read from the app's feature config and
 * registers the device. The outcome of that registration is recorded as a single RegisterMessage
 * row. It then registers the MiPush and GCM channels only when both of their config values are
 * non-empty, and the Huawei channel on every start. The database comes first because the
 * registration callbacks save rows into it, and the activity lifecycle hooks do nothing.
 */
package com.xiaomi.huawei.push;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.GcmRegister;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.xiaomi.huawei.push.dababase.RegisterMessage;

import org.litepal.LitePal;
import org.litepal.crud.DataSupport;

public class XhPushDelegate extends ApplicationDelegate {

    /**
     * Feature name under which every config value in onApplicationCreate is looked up.
     */
    private static String modulename = "aliPushNoUtdId";

    // applicationCreate对应Application的onCreate()
    @Override
    public void onApplicationCreate(Context context, AppInfo appinfo) {
        LitePal.initialize(context);
        // Opening the database here creates its tables up front, so saves made later from the
        // registration callbacks have them ready.
        LitePal.getDatabase();

        // The factory must be initialised before getCloudPushService below can return a usable
        // service.
        PushServiceFactory.init(context);

        String AppKey = appinfo.getFeatureValue(modulename, "AppKey");
        String AppSecret = appinfo.getFeatureValue(modulename, "AppSecret");
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // A blank key or secret skips the setter rather than passing an empty credential to the
        // service.
        if (!StringUtil.isBlank(AppKey)) {
            pushService.setAppkey(AppKey);
        }
        if (!StringUtil.isBlank(AppSecret)) {
            pushService.setAppSecret(AppSecret);
        }
        Log.d("DeviceId: ", pushService.getDeviceId());
        // Registration completes asynchronously, so exactly one of the two callbacks below records
        // the result after this method has returned.
        pushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // Deleting every row before saving leaves the table holding only this latest
                // outcome rather than a history of starts.
                DataSupport.deleteAll(RegisterMessage.class);
                new RegisterMessage(true).save();
                Log.i("XhPushDelegate", "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                DataSupport.deleteAll(RegisterMessage.class);
                // The failure row keeps the error code and message alongside the false flag so
                // they can be read back later.
                new RegisterMessage(false, errorCode, errorMessage).save();
                Log.e("XhPushDelegate", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });

        String XmAppID = appinfo.getFeatureValue(modulename, "XmAppID");
        String XmAppKey = appinfo.getFeatureValue(modulename, "XmAppKey");
        // MiPush needs both an app ID and a key; if either is empty or null the channel is skipped
        // entirely.
        if (!TextUtils.isEmpty(XmAppID) && !TextUtils.isEmpty(XmAppKey)) {
            MiPushRegister.register(context, XmAppID, XmAppKey);
        }

        HuaWeiRegister.register(context);

        String sendId = appinfo.getFeatureValue(modulename, "sendId");
        String applicationId = appinfo.getFeatureValue(modulename, "applicationId");
        // Like MiPush, GCM registers only when both the sender ID and the application ID are
        // present.
        if (!TextUtils.isEmpty(sendId) && !TextUtils.isEmpty(applicationId)) {
            GcmRegister.register(context, sendId, applicationId);
        }
    }

    // activityResume对应Activity的onResume()
    @Override
    public void onActivityResume(Activity paramActivity, AppInfo paramAppInfo) {
    }

    // activityPause对应Activity的onPause()
    @Override
    public void onActivityPause(Activity paramActivity, AppInfo paramAppInfo) {
    }

    // activityFinish对应Activity的onDestroy()
    @Override
    public void onActivityFinish(Activity paramActivity, AppInfo paramAppInfo) {
    }

    @Override
    public boolean supportMulti() {
        return true;
    }

}
