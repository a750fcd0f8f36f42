/*
 * Enumerates component path names; each constant carries the lowercase string that value()
 * returns.
 */
package com.huawei.deveco.sdkmanager.core.constants;

public enum ComponentPath {
    JAVA("java"),
    JS("js"),
    NATIVE("native"),
    PREVIEWER("previewer"),
    TOOLCHAINS("toolchains");

    private final String path;

    ComponentPath(String path) {
        this.path = path;
    }

    public String value() {
        return this.path;
    }
}
