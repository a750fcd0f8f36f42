package com.huawei.deveco.common.login.util.hikeyutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting of the sign-in records.
 */
public final class TimeUtil {
    private TimeUtil() {
    }

    /**
     * @param timeStamp milliseconds since the epoch
     * @return the local time as "yyyy-MM-dd HH:mm:ss"
     */
    public static String formatTimeStamp(long timeStamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(timeStamp));
    }
}
