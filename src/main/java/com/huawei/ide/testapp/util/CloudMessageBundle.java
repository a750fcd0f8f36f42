/*
 * Looks up localized cloud-test strings in the messages.CloudMessageBundle resource bundle and
 * fills in any parameters.
 */
package com.huawei.ide.testapp.util;

import com.huawei.ide.testapp.util.common.RessoucesBundleUtils;
import com.intellij.CommonBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * 方舟云测试国际化工具类
 */
public class CloudMessageBundle {
    @NonNls
    private static final String BUNDLE_NAME = "messages.CloudMessageBundle";

    /**
     * Built once when the class loads; message asks it for the bundle on every call.
     */
    private static RessoucesBundleUtils bundle = new RessoucesBundleUtils(BUNDLE_NAME);

    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key,
                                 @NotNull Object... params) {
        return CommonBundle.message(bundle.getBundle(), key, params);
    }
}
