/*
 * Sends error text to a single java.util.logging logger at SEVERE level, with a fixed engine tag
 * in front of each message.
 */
package com.huawei.asm.agent.util;

import java.util.logging.Logger;

/**
 * LogUtil
 */
public class LogUtil {
    private static final Logger LOG = Logger.getLogger("LogUtil.class");
    private static final String ENGINE_TAG = "[Engine Log]";

    /**
     * errorLog <br/>
     *
     * @param content the content
     */
    public static void errorLog(String content) {
        // The tag is joined straight to the content with no separator, so callers must add any
        // spacing they want.
        LOG.severe(ENGINE_TAG + content);
    }
}
