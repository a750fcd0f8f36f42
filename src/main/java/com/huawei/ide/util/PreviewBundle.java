/*
 * Serves localized previewer messages from messages.PreviewerBundle through one shared
 * DynamicBundle; message returns an empty string for a missing key.
 */
package com.huawei.ide.util;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class PreviewBundle extends DynamicBundle {
    private static final String BUNDLE = "messages.PreviewerBundle";
    private static final PreviewBundle INSTANCE = new PreviewBundle();

    private PreviewBundle() {
        super(BUNDLE);
    }

    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) final String key) {
        return INSTANCE.messageOrDefault(key, "");
    }
}
