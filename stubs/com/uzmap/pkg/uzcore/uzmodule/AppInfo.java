/*
 * Stand-in for the hybrid-app engine's app settings (the engine is the host that loads this module
 * and is not rebuilt here): each module's settings under its feature name.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import java.util.Map;

public class AppInfo {

    private final Map<String, Map<String, String>> features;

    public AppInfo(Map<String, Map<String, String>> features) {
        this.features = features;
    }

    public String getFeatureValue(String feature, String param) {
        Map<String, String> values = features.get(feature);
        return values == null ? null : values.get(param);
    }
}
