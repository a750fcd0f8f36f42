/*
 * Looks up localized messages in the "OhosBuild" resource bundle, caching the loaded bundle behind
 * a soft reference so it can be reclaimed under memory pressure and loaded again on the next
 * lookup.
 */
package com.huawei.tools.idea.common.resources;

import com.intellij.AbstractBundle;
import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * OhosBuildBundle
 */
public class OhosBuildBundle {
    @NotNull
    private static final String BUNDLE_NAME = "OhosBuild";
    private static Reference<ResourceBundle> mBundle;

    private static ResourceBundle getBundle() {
        // This is null both before the first load and after the garbage collector clears the
        // reference; either way the bundle is reloaded and cached again.
        ResourceBundle bundle = SoftReference.dereference(mBundle);
        if (bundle == null) {
            bundle = ResourceBundle.getBundle(BUNDLE_NAME);
            mBundle = new SoftReference(bundle);
        }
        return bundle;
    }

    public static String message(@NotNull @PropertyKey(resourceBundle = "OhosBuild") String key, @NotNull Object... param) {
        return AbstractBundle.message(getBundle(), key, param);
    }
}
