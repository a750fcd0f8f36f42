package com.huawei.ide.remotetest.util;

import com.intellij.BundleBase;
import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.Locale;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class RemoteMessageBundle {

    @NonNls
    private static final String BUNDLE_NAME = "messages.RemoteMessageBundle";
    /**
     * Soft reference: the bundle may be dropped under memory pressure and is then reloaded by
     * getBundle.
     */
    private static Reference<ResourceBundle> messageBundle;

    private static ResourceBundle getBundle() {
        ResourceBundle bundle = SoftReference.dereference(messageBundle);
        // 资源中 i18n.force.en 为 true 时强制使用英文
        if (bundle == null) {
            bundle = ResourceBundle.getBundle(BUNDLE_NAME);
            // getString throws if the key is missing. Locale.setDefault changes the JVM-wide
            // default, and the bundle is then loaded again for English.
            if (Boolean.parseBoolean(bundle.getString("i18n.force.en"))) {
                Locale.setDefault(Locale.ENGLISH);
                bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.ENGLISH);
            }
            messageBundle = new java.lang.ref.SoftReference<>(bundle);
        }
        return bundle;
    }

    /**
     * 国际化获取字符串工具
     *
     * @param key    关键字
     * @param params 参数
     * @return 国际化后的字符串
     */
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key,
                                 @NotNull Object... params) {
        return BundleBase.message(getBundle(), key, params);
    }

}
