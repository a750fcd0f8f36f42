package com.huawei.histudio.cpp.debugger.utils;

import com.intellij.openapi.diagnostic.Logger;

/**
 * Logging of the debugger's bookkeeping messages.
 */
public final class LogUtils {
    private LogUtils() {
    }

    /**
     * Writes the message to the logger at info level.
     *
     * @param message message
     * @param logger logger of the calling class
     */
    public static void log(String message, Logger logger) {
        logger.info(message);
    }
}
