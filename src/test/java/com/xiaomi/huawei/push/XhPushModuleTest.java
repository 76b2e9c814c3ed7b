/*
 * Drives XhPushModule's jsmethod_ calls directly under Robolectric and compares each
 * UZModuleContext's answers, as JSON text, with what the script side would receive. Most tests
 * first run the delegate's start-up with an AppKey and AppSecret, so the stub CloudPushService
 * registers. Pushes are sent as broadcasts with the SDK's actions and are delivered by idling the
 * main looper. Listeners are added through jsmethod_addEventListener with a name. An answer
 * carries ret with status, plus err with errorCode and errorMessage when status is false.
 */
package com.xiaomi.huawei.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class XhPushModuleTest {

    /** What an onMessage listener gets for the pushes "one" and "two". */
    private static final String TWO_MESSAGES = "[{\"ret\":{\"status\":true,\"messageId\":\"m-one\",\"title\":\"one\",\"summary\":\"one!\",\"appid\":\"app\"}}, "
            + "{\"ret\":{\"status\":true,\"messageId\":\"m-two\",\"title\":\"two\",\"summary\":\"two!\",\"appid\":\"app\"}}]";

    private Application app;
    private XhPushModule module;

    @Before
    public void setUp() {
        // the listeners are static and outlive a test's application
        XhPushModule.onMessageJsCallback = null;
        XhPushModule.onNotificationJsCallback = null;
        XhPushModule.onNotificationOpenedJsCallback = null;
        XhPushModule.onNotificationRemovedJsCallback = null;
        app = RuntimeEnvironment.getApplication();
        module = new XhPushModule(new UZWebView(app));
    }

    private void start() {
        // These are only the two keys the stub's register checks, so registration succeeds while
        // no vendor channel settings are given.
        XhPushDelegateTest.start(Map.of("AppKey", "key", "AppSecret", "secret"));
    }

    private static UZModuleContext call(String arguments) throws Exception {
        // The arguments string must be a JSON object; a malformed one throws JSONException out of
        // the test.
        return new UZModuleContext(new JSONObject(arguments));
    }

    /** The SDK's broadcast of a push, as the manifest's receiver gets it. */
    private void push(String action, String title, String extraMap) {
        // Every extra is derived from the title: push of "one" sends messageId m-one, content one!
        // and appId app, which is where the values in TWO_MESSAGES come from.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("messageId", "m-" + title)
                .putExtra("appId", "app").putExtra("title", title).putExtra("content", title + "!").putExtra("extraMap", extraMap));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before push
        // returns, and the next assertion sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private UZModuleContext listen(String name) throws Exception {
        // The context is returned so a test can read every event it is later called back with,
        // including stored ones replayed during addEventListener itself.
        UZModuleContext listener = call("{\"name\":\"" + name + "\"}");
        module.jsmethod_addEventListener(listener);
        return listener;
    }

    @Test
    public void isRegisterAnswersTheStoredOutcome() throws Exception {
        // No start has run yet, so LitePal is initialised here directly; the empty RegisterMessage
        // table makes isRegister answer the numeric -1 with its initialisation-error message.
        LitePal.initialize(app);
        UZModuleContext nothingStored = call("{}");
        module.jsmethod_isRegister(nothingStored);
        assertEquals("[{\"ret\":{\"status\":false},\"err\":{\"errorCode\":-1,\"errorMessage\":\"模块初始化异常\"}}]", nothingStored.answers.toString());

        // Only AppSecret is given, so the stub fails on AppKey first. The stored 401 is answered
        // as a string code, unlike the numeric -1 above.
        XhPushDelegateTest.start(Map.of("AppSecret", "secret"));
        UZModuleContext failed = call("{}");
        module.jsmethod_isRegister(failed);
        assertEquals("[{\"ret\":{\"status\":false},\"err\":{\"errorCode\":\"401\",\"errorMessage\":\"AppKey is missing\"}}]", failed.answers.toString());

        // A later successful start replaces the stored failure, so status turns true and no err is
        // sent.
        start();
        UZModuleContext registered = call("{}");
        module.jsmethod_isRegister(registered);
        assertEquals("[{\"ret\":{\"status\":true}}]", registered.answers.toString());
    }

    @Test
    public void deviceIdAndAppStartReachTheSdk() throws Exception {
        start();
        UZModuleContext first = call("{}");
        UZModuleContext second = call("{}");
        module.jsmethod_getDeviceId(first);
        module.jsmethod_getDeviceId(second);
        String deviceId = first.answers.get(0).getJSONObject("ret").getString("DeviceId");
        // 32 is a UUID's 36 characters with its four hyphens removed, which is the form the stub's
        // getDeviceId stores.
        assertEquals(32, deviceId.length());
        // The answers match because the id is kept in shared preferences after the first call.
        assertEquals(first.answers.toString(), second.answers.toString());

        UZModuleContext appStart = call("{}");
        module.jsmethod_onAppStart(appStart);
        assertEquals("[{\"ret\":{\"status\":true}}]", appStart.answers.toString());
        // The stub's onAppStart only logs, so this log line shows the call reached the service
        // with the same device id.
        assertEquals("app start reported for device " + deviceId, ShadowLog.getLogsForTag("CloudPushService").get(0).msg);
    }

    @Test
    public void tagsAliasesAndAccountAreBoundAndListed() throws Exception {
        start();
        UZModuleContext tags = call("{}");
        // Target 1 is the stub's DEVICE_TARGET. The module splits "news sport" into two tags,
        // which is why removing news below leaves sport.
        module.jsmethod_addTag(call("{\"target\":1,\"tag\":\"news sport\"}"));
        // With an alias and no target, vip lands outside the device's set, since the device
        // listing below holds only sport.
        module.jsmethod_addTag(call("{\"alias\":\"bob\",\"tag\":\"vip\"}"));
        module.jsmethod_removeTag(call("{\"target\":1,\"tag\":\"news\"}"));
        module.jsmethod_listTags(tags);
        assertEquals("[{\"ret\":{\"status\":true,\"response\":\"sport\"}}]", tags.answers.toString());

        UZModuleContext aliases = call("{}");
        module.jsmethod_addAlias(call("{\"alias\":\"bob\"}"));
        module.jsmethod_addAlias(call("{\"alias\":\"ann\"}"));
        module.jsmethod_removeAlias(call("{\"alias\":\"bob\"}"));
        module.jsmethod_listAliases(aliases);
        assertEquals("[{\"ret\":{\"status\":true,\"response\":\"ann\"}}]", aliases.answers.toString());

        // One context is reused for bind and unbind, so its answers collect both results. The
        // stub's unbindAccount answers with the account it removed.
        UZModuleContext account = call("{\"account\":\"acc\"}");
        // Target 2 is ACCOUNT_TARGET. After unbinding, the stub finds no account and fails with
        // 400, so this context collects one success and then one failure.
        UZModuleContext accountTag = call("{\"target\":2,\"tag\":\"gold\"}");
        module.jsmethod_bindAccount(account);
        module.jsmethod_addTag(accountTag);
        module.jsmethod_unbindAccount(account);
        module.jsmethod_addTag(accountTag);
        assertEquals("[{\"ret\":{\"status\":true,\"response\":\"acc\"}}, {\"ret\":{\"status\":true,\"response\":\"acc\"}}]", account.answers.toString());
        assertEquals("[{\"ret\":{\"status\":true,\"response\":\"gold\"}}, "
                + "{\"ret\":{\"status\":false},\"err\":{\"errorCode\":\"400\",\"errorMessage\":\"no account is bound\"}}]", accountTag.answers.toString());
    }

    @Test
    public void doNotDisturbAndSoundFileReachTheSdk() throws Exception {
        start();
        // startMinute is left out and counts as 0, giving 22:00-07:30.
        UZModuleContext quiet = call("{\"startHour\":22,\"endHour\":7,\"endMinute\":30}");
        // 24 is outside the stub's 0 to 23 hour range, so the stub answers its string code 400.
        UZModuleContext wrong = call("{\"startHour\":24}");
        module.jsmethod_setDoNotDisturb(quiet);
        module.jsmethod_setDoNotDisturb(wrong);
        assertEquals("[{\"ret\":{\"status\":true,\"response\":\"22:00-07:30\"}}]", quiet.answers.toString());
        assertEquals("[{\"ret\":{\"status\":false},\"err\":{\"errorCode\":\"400\",\"errorMessage\":\"hours must be 0 to 23\"}}]", wrong.answers.toString());

        UZModuleContext sound = call("{\"filePath\":\"fs://sounds/ding.mp3\"}");
        module.jsmethod_setNotificationSoundFilePath(sound);
        assertEquals("[{\"ret\":{\"status\":true}}]", sound.answers.toString());
        assertEquals("notification sound file: " + new File(app.getFilesDir(), "sounds/ding.mp3"),
                ShadowLog.getLogsForTag("CloudPushService").get(0).msg);
    }

    @Test
    public void emptyArgumentsAreRefused() throws Exception {
        start();
        // Each row holds a method name, its arguments JSON and the expected errorMessage. These
        // refusals come from the module itself, since their errorCode is the number -1, while the
        // stub's failures use string codes.
        String[][] refusals = {
                {"addTag", "{\"tag\":\"vip\"}", "别名不能为空"},
                {"addTag", "{\"target\":1}", "标签不能为空"},
                {"removeTag", "{\"tag\":\"vip\"}", "别名不能为空"},
                {"removeTag", "{\"target\":2,\"alias\":\"bob\"}", "标签不能为空"},
                {"addAlias", "{}", "别名不能为空"},
                {"bindAccount", "{}", "账号名称不能为空"},
                {"setNotificationSoundFilePath", "{}", "声音文件不能为空"},
                {"setNotificationSoundFilePath", "{\"filePath\":\"/sdcard/ding.mp3\"}", "仅支持fs://路径文件"},
        };
        for (String[] refusal : refusals) {
            UZModuleContext context = call(refusal[1]);
            // Methods are found by the jsmethod_ prefix, the same lookup PushExample uses for its
            // script calls.
            XhPushModule.class.getMethod("jsmethod_" + refusal[0], UZModuleContext.class).invoke(module, context);
            assertEquals(refusal[0] + " " + refusal[1], "{\"status\":false}", context.answers.get(0).getJSONObject("ret").toString());
            assertEquals(-1, context.answers.get(0).getJSONObject("err").getInt("errorCode"));
            assertEquals(refusal[2], context.answers.get(0).getJSONObject("err").getString("errorMessage"));
        }
        // After only refused calls nothing is bound, and the empty device tag set is answered as
        // status true with an empty response string.
        UZModuleContext nothingBound = call("{}");
        module.jsmethod_listTags(nothingBound);
        assertEquals("[{\"ret\":{\"status\":true,\"response\":\"\"}}]", nothingBound.answers.toString());
    }

    @Test
    public void pushesReachTheNewestListenerLive() throws Exception {
        start();
        // Adding a second onMessage listener replaces the first, which is why replaced receives
        // nothing.
        UZModuleContext replaced = listen("onMessage");
        UZModuleContext messages = listen("onMessage");
        UZModuleContext notifications = listen("onNotification");
        UZModuleContext opened = listen("onNotificationOpened");
        UZModuleContext removed = listen("onNotificationRemoved");
        push(MessageReceiver.ACTION_MESSAGE, "one", null);
        push(MessageReceiver.ACTION_MESSAGE, "two", null);
        // Live onNotification answers extraMap as a JSON object. onNotificationOpened passes on
        // the raw string its SDK hook receives.
        push(MessageReceiver.ACTION_NOTIFICATION, "three", "{\"k\":\"v\"}");
        push(MessageReceiver.ACTION_NOTIFICATION_OPENED, "four", "{\"k\":\"v\"}");
        // A removal answer carries only the messageId.
        push(MessageReceiver.ACTION_NOTIFICATION_REMOVED, "five", null);

        assertTrue(replaced.answers.isEmpty());
        assertEquals(TWO_MESSAGES, messages.answers.toString());
        assertEquals("[{\"ret\":{\"status\":true,\"title\":\"three\",\"summary\":\"three!\",\"extraMap\":{\"k\":\"v\"}}}]", notifications.answers.toString());
        assertEquals("[{\"ret\":{\"status\":true,\"title\":\"four\",\"summary\":\"four!\",\"extraMap\":\"{\\\"k\\\":\\\"v\\\"}\"}}]", opened.answers.toString());
        assertEquals("[{\"ret\":{\"status\":true,\"messageId\":\"m-five\"}}]", removed.answers.toString());
    }

    @Test
    public void pushesWithoutListenerAreReplayedOnceInOrder() throws Exception {
        start();
        // No listener is set yet, so these pushes are held. Each later listen answers the held
        // ones at once, oldest first.
        push(MessageReceiver.ACTION_MESSAGE, "one", null);
        push(MessageReceiver.ACTION_MESSAGE, "two", null);
        push(MessageReceiver.ACTION_NOTIFICATION, "three", "{\"k\":\"v\"}");
        // This push carries no extraMap, so its replayed answer has no extraMap key at all.
        push(MessageReceiver.ACTION_NOTIFICATION_OPENED, "four", null);
        push(MessageReceiver.ACTION_NOTIFICATION_REMOVED, "five", null);

        assertEquals(TWO_MESSAGES, listen("onMessage").answers.toString());
        // When replayed, extraMap comes back as a JSON string, because TempOnNotification keeps it
        // as text. Live delivery gives an object instead.
        assertEquals("[{\"ret\":{\"status\":true,\"title\":\"three\",\"summary\":\"three!\",\"extraMap\":\"{\\\"k\\\":\\\"v\\\"}\"}}]",
                listen("onNotification").answers.toString());
        assertEquals("[{\"ret\":{\"status\":true,\"title\":\"four\",\"summary\":\"four!\"}}]", listen("onNotificationOpened").answers.toString());
        // Removals are not replayed, so a late onNotificationRemoved listener gets nothing.
        assertTrue(listen("onNotificationRemoved").answers.isEmpty());
        // Listening again finds nothing, so a replay uses up the held pushes.
        for (String name : new String[]{"onMessage", "onNotification", "onNotificationOpened"}) {
            assertTrue(name + " replayed twice", listen(name).answers.isEmpty());
        }
    }

    @Test
    public void openedNotificationBringsTheAppToTheFront() {
        start();
        // The open is sent with no listener set, yet the app is still brought to the front.
        push(MessageReceiver.ACTION_NOTIFICATION_OPENED, "four", null);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EntranceActivity.class.getName(), started.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from outside an
        // activity, as from this broadcast receiver. CLEAR_TOP drops activities above an existing
        // EntranceActivity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
    }

    @Test
    public void vendorNotificationGoesOutAsOnNotification() throws Exception {
        start();
        // These extras match what the stub AndroidPopupActivity reads in onCreate: title, content,
        // and extraMap as a JSON string.
        Intent tapped = new Intent(app, XiaoMiPushActivity.class).putExtra("title", "sale").putExtra("content", "50% off")
                .putExtra("extraMap", "{\"k\":\"v\"}");
        // This tap comes before any listener, so it is held and replayed with extraMap as a string
        // when onNotification is added. The second tap goes out live with extraMap as an object.
        Robolectric.buildActivity(XiaoMiPushActivity.class, tapped).create();
        UZModuleContext notifications = listen("onNotification");
        Robolectric.buildActivity(XiaoMiPushActivity.class, tapped).create();

        assertEquals("[{\"ret\":{\"status\":true,\"title\":\"sale\",\"summary\":\"50% off\",\"extraMap\":\"{\\\"k\\\":\\\"v\\\"}\"}}, "
                + "{\"ret\":{\"status\":true,\"title\":\"sale\",\"summary\":\"50% off\",\"extraMap\":{\"k\":\"v\"}}}]", notifications.answers.toString());
    }
}
