package com.xiaomi.huawei.push.dababase;

import org.litepal.crud.DataSupport;

/**
 * An opened notification that arrived while no onNotificationOpened listener was set, kept until
 * one is added; extraMap is the extra map as a JSON string.
 */
public class TempOnNotificationOpened extends DataSupport {

    private String title;
    private String summary;
    /**
     * This is null when the push had no extra map, and the replayed answer then has no extraMap
     * key.
     */
    private String extraMap;

    public TempOnNotificationOpened() {
    }

    public TempOnNotificationOpened(String title, String summary, String extraMap) {
        this.title = title;
        this.summary = summary;
        this.extraMap = extraMap;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getExtraMap() {
        return extraMap;
    }
}
