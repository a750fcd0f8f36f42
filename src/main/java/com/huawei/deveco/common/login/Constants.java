/*
 * Shared constants: a default charset, an event tool window title, country codes paired with
 * locale identifiers, and one numeric agreement type.
 */
package com.huawei.deveco.common.login;

/**
 * Constants description: 公用字段汇总
 */
public class Constants {
    /**
     * 通用
     */
    public static final String DEFAULT_CHARSET = "UTF-8";
    /**
     * -------------------------------------- IDE相关 --------------------------------------
     */
    public static final String TOOL_WINDOW_TITLE_EVENT = "Event Log";

    /**
     * -------------------------------------- 国家码字段 --------------------------------------
     */
    public static final String CHINA = "CN";
    /**
     * Locale strings use the language_COUNTRY form, so "zh_CN" pairs with the country code "CN"
     * and "ru_RU" with "RU".
     */
    public static final String CHINA_LANGUAGE = "zh_CN";
    public static final String AMPHORA = "SG";
    public static final String RUSSIAN = "RU";
    public static final String RUSSIAN_LANGUAGE = "ru_RU";
    public static final String EUROPE_LOGIN = "DE";
    public static final String EUROPE_LANGUAGE = "de_DE";

    public static final long DEVECO_AGRTYPE = 10109L;

}
