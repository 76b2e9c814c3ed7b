/*
 * A LitePal row recording whether the last cloud channel registration succeeded and, on failure,
 * the error code and message it reported. The one-argument constructor leaves both error fields
 * null, so a successful row carries no error text.
 */
package com.xiaomi.huawei.push.dababase;

import org.litepal.crud.DataSupport;

/**
 * The outcome of the last cloud channel registration; XhPushDelegate keeps exactly one row.
 */
public class RegisterMessage extends DataSupport {

    private boolean flag;
    private String errorCode;
    private String errorMessage;

    public RegisterMessage() {
    }

    public RegisterMessage(boolean flag) {
        this.flag = flag;
    }

    public RegisterMessage(boolean flag, String errorCode, String errorMessage) {
        this.flag = flag;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isFlag() {
        return flag;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
