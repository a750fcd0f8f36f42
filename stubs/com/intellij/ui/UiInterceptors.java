// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The host's hook for tests: a registered interceptor gets the next dialog of its kind in place of the person who
 * would answer it on screen.
 */
public final class UiInterceptors {
    private static final Deque<UiInterceptor<?>> INTERCEPTORS = new ArrayDeque<>();

    private UiInterceptors() {
    }

    public static synchronized void register(UiInterceptor<?> interceptor) {
        INTERCEPTORS.add(interceptor);
    }

    /** Hands the component to the first interceptor waiting for one; false when none takes it. */
    public static boolean tryIntercept(Object component) {
        UiInterceptor<?> interceptor;
        synchronized (UiInterceptors.class) {
            interceptor = INTERCEPTORS.peek();
            if (interceptor == null || !interceptor.type.isInstance(component)) {
                return false;
            }
            INTERCEPTORS.poll();
        }
        interceptor.intercept(component);
        return true;
    }

    /** Answers one component of the type. */
    public abstract static class UiInterceptor<C> {
        private final Class<C> type;

        protected UiInterceptor(Class<C> type) {
            this.type = type;
        }

        private void intercept(Object component) {
            doIntercept(type.cast(component));
        }

        protected abstract void doIntercept(C component);
    }
}
