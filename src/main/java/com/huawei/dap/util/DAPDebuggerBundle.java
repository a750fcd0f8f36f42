package com.huawei.dap.util;

import com.intellij.AbstractBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * The messages of the DAP debugger.
 */
public final class DAPDebuggerBundle extends AbstractBundle {
    @NonNls
    private static final String BUNDLE = "messages.DAPDebuggerBundle";

    private static final DAPDebuggerBundle INSTANCE = new DAPDebuggerBundle();

    private DAPDebuggerBundle() {
        super(BUNDLE);
    }

    /**
     * The message under the key, with its parameters filled in.
     *
     * @param key the key
     * @param params the parameters
     * @return the message
     */
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
        return INSTANCE.getMessage(key, params);
    }
}
