/*
 * Strips escape sequences from each message: the pattern removes "[" followed by one or two digits
 * and "m", and then every escape character (code 27) is removed, so only the plain text stays.
 */
package com.huawei.ide.log;

import com.intellij.diagnostic.logging.DefaultLogFormatter;

public class PreviewerLogcatFormatter extends DefaultLogFormatter {
    private final static String NODE_JS_ILLEGAL = "\\[[0-9]{1,2}m";
    private final String esc = String.valueOf((char) 27);

    @Override
    public String formatMessage(String msg) {
        return msg.replaceAll(NODE_JS_ILLEGAL, "").replace(esc, "");
    }
}
