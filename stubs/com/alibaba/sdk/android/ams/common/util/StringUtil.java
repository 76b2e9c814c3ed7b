/*
 * Stand-in for the cloud push SDK's string helper, which no registry here serves.
 */
package com.alibaba.sdk.android.ams.common.util;

public class StringUtil {

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
