// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.application;
import com.intellij.util.ThrowableRunnable;
import com.intellij.openapi.util.ThrowableComputable;

public class ReadAction {

    /** Runs the computation under the application's read lock. */
    public static <T, E extends Throwable> T compute(ThrowableComputable<T, E> action) throws E {
        Object[] result = new Object[1];
        Throwable[] failure = new Throwable[1];
        com.intellij.openapi.application.ApplicationManager.getApplication().runReadAction(() -> {
            try {
                result[0] = action.compute();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        if (failure[0] != null) {
            ReadAction.<RuntimeException>sneakyThrow(failure[0]);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    public static <E extends Throwable> void run(ThrowableRunnable<E> action) throws E {
        compute(() -> {
            action.run();
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void sneakyThrow(Throwable t) throws E {
        throw (E) t;
    }
}
