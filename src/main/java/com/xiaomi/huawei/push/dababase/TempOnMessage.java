/*
 * A LitePal row holding one pushed message's id, title, summary and app id. LitePal needs the
 * no-argument constructor to build rows it reads back, and that constructor leaves every field
 * null until LitePal fills it.
 */
package com.xiaomi.huawei.push.dababase;

import org.litepal.crud.DataSupport;

/**
 * A message that arrived while no onMessage listener was set, kept until one is added.
 */
public class TempOnMessage extends DataSupport {

    private String messageId;
    private String title;
    private String summary;
    private String appid;

    public TempOnMessage() {
    }

    public TempOnMessage(String messageId, String title, String summary, String appid) {
        this.messageId = messageId;
        this.title = title;
        this.summary = summary;
        this.appid = appid;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getAppid() {
        return appid;
    }
}
