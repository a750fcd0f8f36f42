/*
 * Formats the dialogs' texts from the messages.CertificateBundle resource bundle, through static
 * calls only.
 */
package com.huawei.certificate.common;

import com.intellij.BundleBase;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Texts of the key store and certificate request dialogs.
 */
public final class CertificateBundle {
    private static final String BUNDLE_NAME = "messages.CertificateBundle";

    private CertificateBundle() {
    }

    /**
     * Looks up the key in the bundle and fills its placeholders with params. The PropertyKey
     * annotation lets the IDE check each key against that bundle.
     */
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key,
                                 @NotNull Object... params) {
        return BundleBase.message(ResourceBundle.getBundle(BUNDLE_NAME), key, params);
    }
}
