// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.editor.impl.TypedActionImpl;

/** The action run for each typed character. */
public class TypedAction {
    private static final TypedAction INSTANCE = new TypedActionImpl();

    public static TypedAction getInstance() {
        return INSTANCE;
    }
}
