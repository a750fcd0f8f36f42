// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.context;

/** The context of the suggestion being applied, for the engine's code that runs while it is inserted. */
public final class ContextProvider {
    private static volatile ExecutableInvocationContext context;

    private ContextProvider() {
    }

    public static void setContext(ExecutableInvocationContext executableInvocationContext) {
        context = executableInvocationContext;
    }

    public static ExecutableInvocationContext getContext() {
        return context;
    }
}
