package com.huawei.ide.log;

import com.intellij.openapi.util.Key;

/**
 * Content types of the previewer log lines: normal output, warnings and errors.
 */
public final class LogKey {
    public static final Key<String> OUTPUT = Key.create("OUTPUT");

    public static final Key<String> WARNING = Key.create("WARNING");

    public static final Key<String> ERROR = Key.create("ERROR");

    private LogKey() {
    }
}
