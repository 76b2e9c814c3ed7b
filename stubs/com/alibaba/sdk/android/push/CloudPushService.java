/*
 * Stand-in for the cloud push SDK's service, whose server can't be had here: it keeps this
 * device's keys, tags, aliases and account as the server would and answers from them.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.ams.common.util.StringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CloudPushService {

    public static final int DEVICE_TARGET = 1;
    public static final int ACCOUNT_TARGET = 2;
    public static final int ALIAS_TARGET = 3;

    private static final String TAG = "CloudPushService";

    private final Context context;
    private String appKey;
    private String appSecret;
    private String account;
    private final Set<String> aliases = new LinkedHashSet<>();
    private final Map<String, Set<String>> tags = new HashMap<>();

    public CloudPushService(Context context) {
        this.context = context;
    }

    public void setAppkey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /** One id for this install, made on first use and kept in the app's preferences. */
    public String getDeviceId() {
        SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String deviceId = preferences.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("deviceId", deviceId).apply();
        }
        return deviceId;
    }

    /**
     * Answers at once, before returning, and checks only that both keys are non-blank. The SDK's
     * service registers with its push server and calls back later. AppKey is checked first, so
     * when both are blank the failure names AppKey.
     */
    public void register(Context context, CommonCallback callback) {
        if (StringUtil.isBlank(appKey)) {
            callback.onFailed("401", "AppKey is missing");
        } else if (StringUtil.isBlank(appSecret)) {
            callback.onFailed("401", "AppSecret is missing");
        } else {
            callback.onSuccess(getDeviceId());
        }
    }

    /**
     * Only logs the device id, whereas the SDK's service reports the app start to its server.
     */
    public void onAppStart() {
        Log.i(TAG, "app start reported for device " + getDeviceId());
    }

    public void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
        Set<String> bound = tagsOf(target, alias, callback);
        if (bound != null) {
            bound.addAll(Arrays.asList(tags));
            callback.onSuccess(TextUtils.join(",", bound));
        }
    }

    public void unbindTag(int target, String[] tags, String alias, CommonCallback callback) {
        Set<String> bound = tagsOf(target, alias, callback);
        if (bound != null) {
            bound.removeAll(Arrays.asList(tags));
            callback.onSuccess(TextUtils.join(",", bound));
        }
    }

    public void listTags(int target, CommonCallback callback) {
        Set<String> bound = tagsOf(target, null, callback);
        if (bound != null) {
            callback.onSuccess(TextUtils.join(",", bound));
        }
    }

    /** The tags bound to the target, or null after onFailed when the target can't hold tags. */
    private Set<String> tagsOf(int target, String alias, CommonCallback callback) {
        String owner;
        if (target == DEVICE_TARGET) {
            owner = "device";
        } else if (target == ALIAS_TARGET) {
            owner = "alias:" + alias;
        } else if (target == ACCOUNT_TARGET && account != null) {
            owner = "account:" + account;
        } else {
            callback.onFailed("400", target == ACCOUNT_TARGET ? "no account is bound" : "unknown target " + target);
            return null;
        }
        return tags.computeIfAbsent(owner, key -> new LinkedHashSet<>());
    }

    public void addAlias(String alias, CommonCallback callback) {
        aliases.add(alias);
        callback.onSuccess(TextUtils.join(",", aliases));
    }

    public void removeAlias(String alias, CommonCallback callback) {
        aliases.remove(alias);
        callback.onSuccess(TextUtils.join(",", aliases));
    }

    public void listAliases(CommonCallback callback) {
        callback.onSuccess(TextUtils.join(",", aliases));
    }

    public void bindAccount(String account, CommonCallback callback) {
        this.account = account;
        callback.onSuccess(account);
    }

    public void unbindAccount(CommonCallback callback) {
        String unbound = account;
        account = null;
        callback.onSuccess(unbound);
    }

    public void setDoNotDisturb(int startHour, int startMinute, int endHour, int endMinute, CommonCallback callback) {
        for (int hour : new int[]{startHour, endHour}) {
            if (hour < 0 || hour > 23) {
                callback.onFailed("400", "hours must be 0 to 23");
                return;
            }
        }
        for (int minute : new int[]{startMinute, endMinute}) {
            if (minute < 0 || minute > 59) {
                callback.onFailed("400", "minutes must be 0 to 59");
                return;
            }
        }
        callback.onSuccess(String.format("%02d:%02d-%02d:%02d", startHour, startMinute, endHour, endMinute));
    }

    /**
     * Only logs the path, which the tests read back, whereas the SDK's service uses the file as
     * the notification sound.
     */
    public void setNotificationSoundFilePath(String path) {
        Log.i(TAG, "notification sound file: " + path);
    }
}
