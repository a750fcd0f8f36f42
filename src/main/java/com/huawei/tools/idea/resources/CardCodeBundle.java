package com.huawei.tools.idea.resources;

import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * The Java code that the service widget templates add to a module's classes.
 */
public final class CardCodeBundle {
    private static final String BUNDLE_NAME = "messages.CardCodeBundle";

    private static Reference<ResourceBundle> ourBundle;

    private CardCodeBundle() {
    }

    private static ResourceBundle getBundle() {
        ResourceBundle bundle = SoftReference.dereference(ourBundle);
        if (bundle == null) {
            bundle = ResourceBundle.getBundle(BUNDLE_NAME);
            ourBundle = new SoftReference<>(bundle);
        }
        return bundle;
    }

    /**
     * The code under the key, as it stands: code holds braces, so it is not run through a message format.
     */
    public static String getBundleCode(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key) {
        return getBundle().getString(key);
    }
}
