package com.huawei.ohostest.config;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

/**
 * 资源文件处理类, 用于获取特定的配置文件.
 */
public class HarmonyTestBundle {
    private static final String BUNDLE_NAME = "message.HarmonyTestBundle";

    private HarmonyTestBundle() {
    }

    /**
     * 获取资源配置文件
     *
     * @param key 字符串标识
     * @return String 返回资源配置文件内容.
     */
    public static String message(String key) {
        // Looks up the key in the bundle loaded from message/HarmonyTestBundle.
        return CommonBundle.message(ResourceBundle.getBundle(BUNDLE_NAME), key);
    }

    /**
     * 获取资源配置文件
     *
     * @param key 字符串标识
     * @param param 参数
     * @return String 返回资源配置文件内容.
     */
    public static String message(String key, String param) {
        // The parameter fills placeholder {0} of the looked-up pattern.
        return CommonBundle.message(ResourceBundle.getBundle(BUNDLE_NAME), key, new Object[]{param});
    }
}
