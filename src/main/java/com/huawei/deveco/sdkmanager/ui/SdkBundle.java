/*
 * Resolves localized UI strings from the messages.SdkBundle resource bundle. The loaded bundle is
 * held only through a soft reference, so the garbage collector may drop it under memory pressure,
 * and getBundle then loads it again on the next call.
 */
package com.huawei.deveco.sdkmanager.ui;

import com.intellij.AbstractBundle;
import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

public final class SdkBundle {

    @NonNls
    private static final String BUNDLE_NAME = "messages.SdkBundle";
    private static Reference<ResourceBundle> ourBundle;

    private SdkBundle() {
    }

    private static ResourceBundle getBundle() {
        ResourceBundle bundle = null;
        if (ourBundle != null) {
            bundle = SoftReference.dereference(ourBundle);
        }
        // Either nothing has been loaded yet or the soft reference was cleared, so the bundle is
        // loaded again and cached again.
        if (bundle == null) {
            bundle = ResourceBundle.getBundle(BUNDLE_NAME);
            ourBundle = new java.lang.ref.SoftReference<ResourceBundle>(bundle);
        }
        return bundle;
    }

    public static String message(@PropertyKey(resourceBundle = BUNDLE_NAME) String key, Object... params) {
        // AbstractBundle looks up the pattern for key in the bundle and fills in params.
        return AbstractBundle.message(getBundle(), key, params);
    }
}
