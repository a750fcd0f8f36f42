/*
 * Looks up texts in the messages.ProjectMgmtBundle resource bundle and fills in their parameters.
 * The loaded bundle is held through a soft reference, so the garbage collector may drop it and the
 * next lookup reloads it.
 */
package com.huawei.tools.idea.resources;

import com.intellij.AbstractBundle;
import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Texts, and a few lists and keys, of the project wizards and tools.
 */
public final class ProjectMgmtBundle {
    private static final String BUNDLE_NAME = "messages.ProjectMgmtBundle";

    private static Reference<ResourceBundle> ourBundle;

    private ProjectMgmtBundle() {
    }

    private static ResourceBundle getBundle() {
        ResourceBundle bundle = SoftReference.dereference(ourBundle);
        if (bundle == null) {
            bundle = ResourceBundle.getBundle(BUNDLE_NAME);
            ourBundle = new SoftReference<>(bundle);
        }
        return bundle;
    }

    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key,
        @NotNull Object... params) {
        // AbstractBundle.message fills {0}, {1} and so on in the text with params, in order.
        return AbstractBundle.message(getBundle(), key, params);
    }
}
