/*
 * Looks up localized strings in the messages.HvdBundle resource bundle and formats them with
 * parameters through BundleBase. The loaded bundle is held through a soft reference, so it can be
 * reclaimed under memory pressure and is reloaded on the next lookup.
 */
package com.huawei.utils;

import com.intellij.BundleBase;
import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class HvdBundle {
    @NonNls
    private static final String BUNDLE_NAME = "messages.HvdBundle";
    private static Reference<ResourceBundle> ourBundle;

    private static ResourceBundle getBundle() {
        ResourceBundle bundle = SoftReference.dereference(ourBundle);
        // Null both before the first load and after the garbage collector has cleared the soft
        // reference.
        if (bundle == null) {
            bundle = ResourceBundle.getBundle("messages.HvdBundle");
            ourBundle = new java.lang.ref.SoftReference<>(bundle);
        }
        return bundle;
    }

    private HvdBundle() {
    }

    public static String message(@NotNull @PropertyKey(resourceBundle = "messages.HvdBundle") String key,
        @NotNull Object... params) {
        return BundleBase.message(getBundle(), key, params);
    }
}
