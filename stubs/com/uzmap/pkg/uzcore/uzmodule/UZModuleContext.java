/*
 * Stand-in for the hybrid-app engine's script call (the engine is the host that loads this module
 * and is not rebuilt here): the call's JSON arguments, and the answers handed back to the script,
 * kept in order as {"ret": ..., "err": ...}.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UZModuleContext {

    private final JSONObject arguments;
    public final List<JSONObject> answers = new ArrayList<>();

    public UZModuleContext(JSONObject arguments) {
        this.arguments = arguments;
    }

    public String optString(String name) {
        return arguments.optString(name);
    }

    public int optInt(String name, int defaultValue) {
        return arguments.optInt(name, defaultValue);
    }

    /**
     * Both answers ignore delete; in the engine, true ends the script's callback.
     */
    public void success(JSONObject ret, boolean delete) {
        answer(ret, null);
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        answer(ret, err);
    }

    private void answer(JSONObject ret, JSONObject err) {
        try {
            answers.add(new JSONObject().put("ret", ret).putOpt("err", err));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
