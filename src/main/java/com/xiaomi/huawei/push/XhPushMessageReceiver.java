/*
 * Receives push events and passes each one to a JavaScript callback stored in a static field of
 * XhPushModule, as a JSON object whose status is true. When that callback is null, message,
 * notification and notification-opened events are saved as database rows instead. Removed events
 * with no callback are dropped. Opening a notification also launches EntranceActivity. The two
 * static helpers turn a String map into a JSONObject or its string form for the callback and the
 * stored row.
 */
package com.xiaomi.huawei.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.uzmap.pkg.EntranceActivity;
import com.xiaomi.huawei.push.dababase.TempOnMessage;
import com.xiaomi.huawei.push.dababase.TempOnNotification;
import com.xiaomi.huawei.push.dababase.TempOnNotificationOpened;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class XhPushMessageReceiver extends MessageReceiver {

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        super.onMessage(context, cPushMessage);

        // The callback is read from a shared static field, so whether an event is sent or stored
        // depends on whether it has been set at the moment the event arrives.
        if (XhPushModule.onMessageJsCallback != null) {
            try {
                JSONObject ret = new JSONObject();
                ret.put("status", true);
                ret.put("messageId", cPushMessage.getMessageId());
                ret.put("title", cPushMessage.getTitle());
                ret.put("summary", cPushMessage.getContent());
                ret.put("appid", cPushMessage.getAppId());
                XhPushModule.onMessageJsCallback.success(ret, false);
            } catch (Exception e) {
            }
        } else {
            // The stored row keeps the same four values the callback would get (message ID, title,
            // content and app ID), in that order.
            new TempOnMessage(cPushMessage.getMessageId(), cPushMessage.getTitle(), cPushMessage.getContent(), cPushMessage.getAppId()).save();
        }
    }

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        super.onNotification(context, title, summary, extraMap);
        if (XhPushModule.onNotificationJsCallback != null) {
            try {
                JSONObject ret = new JSONObject();
                ret.put("status", true);
                ret.put("title", title);
                ret.put("summary", summary);
                // The callback gets the extras as a nested JSON object, while the stored row at
                // 153 gets them as a string because the row keeps text.
                ret.put("extraMap", simpleMapToJson(extraMap));
                XhPushModule.onNotificationJsCallback.success(ret, false);
            } catch (Exception e) {
            }
        } else {
            new TempOnNotification(title, summary, simpleMapToJsonStr(extraMap)).save();
        }
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        super.onNotificationOpened(context, title, summary, extraMap);
        if (XhPushModule.onNotificationOpenedJsCallback != null) {
            try {
                JSONObject ret = new JSONObject();
                ret.put("status", true);
                ret.put("title", title);
                ret.put("summary", summary);
                // Here the SDK already hands over the extras as a string, so they are passed
                // through unchanged rather than converted.
                ret.put("extraMap", extraMap);
                XhPushModule.onNotificationOpenedJsCallback.success(ret, false);
            } catch (Exception e) {
            }
        } else {
            new TempOnNotificationOpened(title, summary, extraMap).save();
        }

        // The activity is launched whether or not the callback was set, so opening a notification
        // always brings the app forward.
        Intent i = new Intent(context, EntranceActivity.class);
        // NEW_TASK is required because the context here is not an activity, and CLEAR_TOP removes
        // any activities above an existing EntranceActivity instance.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        super.onNotificationRemoved(context, messageId);
        // Unlike the other events, a removal with no callback set is not saved, so it is lost.
        if (XhPushModule.onNotificationRemovedJsCallback != null) {
            try {
                JSONObject ret = new JSONObject();
                ret.put("status", true);
                ret.put("messageId", messageId);
                XhPushModule.onNotificationRemovedJsCallback.success(ret, false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * This method only logs and does not call super or any callback.
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.e("MyMessageReceiver", "onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
    }

    /**
     * 应用处于前台时通知到达回调。
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.e("MyMessageReceiver", "onNotificationReceivedInApp, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
    }

    /**
     * 将一个简单的<String,String>的map转换成json字符串
     */
    public static String simpleMapToJsonStr(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        // A null or empty map yields the string "{}" rather than null.
        if (map == null || map.isEmpty()) {
            return jsonObject.toString();
        }
        Set<?> keySet = map.keySet();
        // Each key becomes a string name. For example, {"id":"7","k":null} becomes {"id":"7"},
        // because putting a null value into JSONObject removes that name.
        for (Object key : keySet) {
            try {
                jsonObject.put(String.valueOf(key), map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * 将一个简单的<String,String>的map转换成JSONObject
     */
    public static JSONObject simpleMapToJson(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        // An empty object is returned instead of null, so the caller can nest the result directly
        // under "extraMap".
        if (map == null || map.isEmpty()) {
            return jsonObject;
        }
        Set<?> keySet = map.keySet();
        for (Object key : keySet) {
            try {
                jsonObject.put(String.valueOf(key), map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
}
