package com.huawei.ide.remotetest.util;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

/**
 * Formats strings using slf4j-style {} placeholders.
 */
public class FormatUtil {

    /**
     * format string
     *
     * @param message formatting source String
     * @param args    formatting parameters
     * @return formatted String
     */
    public static String formatString(String message, Object... args) {
        FormattingTuple tp = MessageFormatter.arrayFormat(message, args);

        // A Throwable given as the last argument is not formatted; it is rethrown wrapped in
        // IllegalArgumentException.
        if (tp.getThrowable() != null) {
            throw new IllegalArgumentException(tp.getThrowable());
        }
        return tp.getMessage();
    }
}
