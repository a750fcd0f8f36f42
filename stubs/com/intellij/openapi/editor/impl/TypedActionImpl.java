// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.impl;

/** The typed action with its raw handler. */
public class TypedActionImpl extends com.intellij.openapi.editor.actionSystem.TypedAction {
    private final DefaultRawTypedHandler defaultRawTypedHandler = new DefaultRawTypedHandler();

    public DefaultRawTypedHandler getDefaultRawTypedHandler() {
        return defaultRawTypedHandler;
    }
}
