// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.util.ThrowableRunnable;

/**
 * Runs code under the application's write lock.
 */
public final class WriteAction {
    private WriteAction() {
    }

    public static <E extends Throwable> void run(ThrowableRunnable<E> action) throws E {
        compute(() -> {
            action.run();
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    public static <T, E extends Throwable> T compute(ThrowableComputable<T, E> action) throws E {
        Throwable[] thrown = new Throwable[1];
        T result = ApplicationManager.getApplication().runWriteAction((com.intellij.openapi.util.Computable<T>) () -> {
            try {
                return action.compute();
            } catch (Throwable throwable) {
                thrown[0] = throwable;
                return null;
            }
        });
        if (thrown[0] != null) {
            throw (E) thrown[0];
        }
        return result;
    }

    public static <T, E extends Throwable> T computeAndWait(ThrowableComputable<T, E> action) throws E {
        // Runs on the calling thread, unlike the IDE, which moves the write action to the event
        // thread and waits.
        return compute(action);
    }
}
