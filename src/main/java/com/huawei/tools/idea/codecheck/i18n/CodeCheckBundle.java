package com.huawei.tools.idea.codecheck.i18n;

import com.intellij.AbstractBundle;
import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Code check language pack
 */
public class CodeCheckBundle {
    @NonNls
    private static final String BUNDLE_NAME = "messages.CodeCheckBundle";
    private static Reference<ResourceBundle> codeStyleCheckBundle;

    /**
     * Get messages based on keys
     *
     * @param key The key corresponding to the copywriting string in the message's .properties file
     * @param params Replace parameter keys with parameters
     * @return String Returns the message with the corresponding parameter
     */
    public static String message(@NotNull @PropertyKey(resourceBundle = "messages.CodeCheckBundle") String key,
        @NotNull Object... params) {
        // The params fill the placeholders of the message found under key.
        return AbstractBundle.message(getBundle(), key, params);
    }

    /**
     * Loads the bundle lazily and holds it only by soft reference. The JVM may drop it under
     * memory pressure, and the next call then reloads it.
     */
    private static ResourceBundle getBundle() {
        ResourceBundle bundle = SoftReference.dereference(codeStyleCheckBundle);
        if (null == bundle) {
            bundle = ResourceBundle.getBundle(BUNDLE_NAME);
            // There is no locking, so two threads may both load the bundle. The last reference
            // written wins, and either one gives the same messages.
            codeStyleCheckBundle = new java.lang.ref.SoftReference<>(bundle);
        }
        return bundle;
    }
}
