package com.huawei.harmony.run.editor;

import com.android.tools.idea.run.editor.AndroidDebuggerContext;

/**
 * Debugger kind chosen for a cross-device configuration, starting with the given kind.
 */
public class HarmonyDebuggerContext extends AndroidDebuggerContext {
    public HarmonyDebuggerContext(String defaultDebuggerType) {
        super(defaultDebuggerType);
    }
}
