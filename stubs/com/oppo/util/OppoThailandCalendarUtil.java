/*
 * Stand-in for the phone maker's framework class com.oppo.util.OppoThailandCalendarUtil:
 * its date formatting hands on to Android's own DateUtils.
 */
package com.oppo.util;

import android.content.Context;
import android.text.format.DateUtils;

public class OppoThailandCalendarUtil {

    public static class OppoAndroidDateUtils {

        public static String formatDateTimeForSetting(Context context, long millis, int flags) {
            return DateUtils.formatDateTime(context, millis, flags);
        }
    }
}
