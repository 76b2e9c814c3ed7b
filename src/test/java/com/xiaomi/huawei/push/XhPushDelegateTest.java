/*
 * Checks what XhPushDelegate.onApplicationCreate leaves behind at start-up under Robolectric. The
 * settings map is handed in under the aliPushNoUtdId key of an AppInfo. Each test then reads the
 * LitePal RegisterMessage rows and the Android log tags that the channel registrations write.
 * XhPushModuleTest also calls start to bring the module up before its calls.
 */
package com.xiaomi.huawei.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.xiaomi.huawei.push.dababase.RegisterMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class XhPushDelegateTest {

    static void start(Map<String, String> settings) {
        new XhPushDelegate().onApplicationCreate(RuntimeEnvironment.getApplication(),
                new AppInfo(Collections.singletonMap("aliPushNoUtdId", settings)));
    }

    @Test
    public void startUpWithKeysStoresOneSuccessAndStartsTheConfiguredChannels() {
        Map<String, String> settings = Map.of("AppKey", "key", "AppSecret", "secret", "XmAppID", "2882", "XmAppKey", "5555", "sendId", "42");
        start(settings);
        // The second start checks that the RegisterMessage table still holds a single row
        // afterwards, not one row per start.
        start(settings);

        List<RegisterMessage> rows = DataSupport.findAll(RegisterMessage.class);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).isFlag());
        assertEquals(2, ShadowLog.getLogsForTag("MiPushRegister").size());
        assertEquals(2, ShadowLog.getLogsForTag("HuaWeiRegister").size());
        assertTrue("GCM needs applicationId too", ShadowLog.getLogsForTag("GcmRegister").isEmpty());
    }

    @Test
    public void startUpWithoutSecretStoresTheFailure() {
        // A lone space counts as blank under StringUtil.isBlank, so the stub's register reports
        // 401 with the AppSecret message even though a value is present.
        start(Map.of("AppKey", "key", "AppSecret", " ", "XmAppID", "2882", "sendId", "42", "applicationId", "app"));

        List<RegisterMessage> rows = DataSupport.findAll(RegisterMessage.class);
        assertEquals(1, rows.size());
        assertFalse(rows.get(0).isFlag());
        assertEquals("401", rows.get(0).getErrorCode());
        assertEquals("AppSecret is missing", rows.get(0).getErrorMessage());
        assertTrue("Xiaomi needs XmAppKey too", ShadowLog.getLogsForTag("MiPushRegister").isEmpty());
        assertEquals(1, ShadowLog.getLogsForTag("GcmRegister").size());
    }
}
