/*
 * Looks up localized UI strings from the messages.HarmonyEditorBundle properties bundle through
 * one shared IntelliJ AbstractBundle instance created when the class loads; message fills the
 * stored text's placeholders with the given parameters.
 */
package com.huawei.deveco.res.common;

import com.intellij.AbstractBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class HarmonyEditorBundle extends AbstractBundle {
    @NonNls
    private static final String RESOURCE_TABLE_BUNDLE = "messages.HarmonyEditorBundle";
    private static final HarmonyEditorBundle ourInstance = new HarmonyEditorBundle();

    private HarmonyEditorBundle() {
        super(RESOURCE_TABLE_BUNDLE);
    }

    public static String message(@NotNull @PropertyKey(resourceBundle = RESOURCE_TABLE_BUNDLE) String key, Object @NotNull ... params) {
        return ourInstance.getMessage(key, params);
    }
}
