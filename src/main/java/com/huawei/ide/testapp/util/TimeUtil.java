package com.huawei.ide.testapp.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * time formatting helpers
 *
 */
public class TimeUtil {
    /**
     * SimpleDateFormat keeps mutable state, so this shared instance is only used inside the
     * synchronized method. Output uses the default time zone.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private TimeUtil() {
    }

    /**
     * format a millisecond timestamp as yyyy-MM-dd HH:mm:ss
     *
     * @param timeStamp
     * @return
     */
    public static synchronized String formatTimeStamp(long timeStamp) {
        return TIME_FORMAT.format(new Date(timeStamp));
    }
}
