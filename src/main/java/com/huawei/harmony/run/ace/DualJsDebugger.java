package com.huawei.harmony.run.ace;

import org.jetbrains.annotations.NotNull;

/**
 * Use Js + Java dual debug mode to debug apps.
 *
 */
public class DualJsDebugger extends JsDebugger {
    /**
     * ConnectJsDebuggerTask picks the dual runner by instanceof on this class, not by this ID.
     */
    public static final String ID = "DualJs";
    private static final String DISPLAY_NAME = "Dual(Js + Java)";

    @NotNull
    @Override
    public String getId() {
        return ID;
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return DISPLAY_NAME;
    }
}
