package com.huawei.histudio.cpp.debugger.utils;

import com.intellij.AbstractBundle;
import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.Locale;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

/**
 * One resource bundle for whole plugin.
 */
public class CppBundle {

    /**
     * i18n resource file.
     */
    @NonNls
    private static final String BUNDLE = "i18n.CppDebuggerBundle";

    /**
     * A soft reference lets the garbage collector drop the bundle under memory pressure. getBundle
     * reloads it when the reference has been cleared.
     */
    private static Reference<ResourceBundle> bundleRef;

    private CppBundle() {
    }

    /**
     * Get the localized message for the given key.
     *
     * @param key message key.
     * @param params message parameters.
     * @return localized message.
     */
    public static String message(@PropertyKey(resourceBundle = BUNDLE) @NonNls String key, Object... params) {
        return AbstractBundle.message(CppBundle.getBundle(), key, params);
    }

    private static ResourceBundle getBundle() {
        ResourceBundle bundle = null;
        if (bundleRef != null) {
            bundle = bundleRef.get();
        }
        if (bundle == null) {
            // The default locale is read at load time, so a later locale change only applies after
            // the cached bundle has been dropped.
            bundle = ResourceBundle.getBundle(BUNDLE, Locale.getDefault());
            bundleRef = new SoftReference<>(bundle);
        }
        return bundle;
    }
}
