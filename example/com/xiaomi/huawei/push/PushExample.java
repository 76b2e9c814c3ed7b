package com.xiaomi.huawei.push;

import android.app.Application;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The start: does the engine's part under Robolectric. The module's settings come from the
 * system property "settings" (a JSON object), the script calls from "calls" (a JSON array of
 * [method name, arguments]); each call's answers are printed. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class PushExample {

    @Test
    public void run() throws Exception {
        // getString turns each setting into a string, even a JSON number, because AppInfo takes
        // only strings.
        JSONObject settings = new JSONObject(System.getProperty("settings", "{}"));
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, settings.getString(key));
        }
        Application app = RuntimeEnvironment.getApplication();
        // The settings go under the module name aliPushNoUtdId, as in the tests, and start-up runs
        // before any call.
        new XhPushDelegate().onApplicationCreate(app, new AppInfo(Collections.singletonMap("aliPushNoUtdId", values)));

        XhPushModule module = new XhPushModule(new UZWebView(app));
        JSONArray calls = new JSONArray(System.getProperty("calls", "[]"));
        for (int i = 0; i < calls.length(); i++) {
            JSONArray call = calls.getJSONArray(i);
            // A call without an arguments object gets empty arguments.
            JSONObject arguments = call.optJSONObject(1);
            UZModuleContext context = new UZModuleContext(arguments == null ? new JSONObject() : arguments);
            // An unknown method name throws NoSuchMethodException and ends the run.
            XhPushModule.class.getMethod("jsmethod_" + call.getString(0), UZModuleContext.class).invoke(module, context);
            System.out.println(call.getString(0) + " " + context.answers);
        }
    }
}
