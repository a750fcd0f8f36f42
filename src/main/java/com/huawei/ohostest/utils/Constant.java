package com.huawei.ohostest.utils;

/**
 * Constant
 */
public class Constant {
    /**
     * testing type is java
     */
    public static final int TESTING_JAVA = 0;

    /**
     * testing type is js
     */
    public static final int TESTING_JS = 1;

    /**
     * gradle path separator
     */
    public static final String GRADLE_PATH_SEPARATOR = ":";
}
