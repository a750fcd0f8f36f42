package com.huawei.harmony.project.common;

/**
 * Constants
 */
public final class Constants {
    /**
     * the config file name
     */
    public static final String FN_CONFIG_JSON = "config.json";

    /**
     * extension jar
     */
    public static final String EXT_JAR = "jar";
    /**
     * Library name suffix; the leading "@" is part of the value.
     */
    public static final String HAR_LIBRARY_SUFFIX = "@har";
}
