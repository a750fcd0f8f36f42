// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.application;
import com.intellij.util.ThrowableRunnable;
import com.intellij.openapi.util.ThrowableComputable;

public class ReadAction {

    /** Runs the computation under the application's read lock. */
    @SuppressWarnings("unchecked")
    public static <T, E extends Throwable> T compute(ThrowableComputable<T, E> action) throws E {
        Throwable[] failure = new Throwable[1];
        // The stub application runs this at once on the calling thread with no lock, unlike the
        // IDE.
        T result = ApplicationManager.getApplication().runReadAction((com.intellij.openapi.util.Computable<T>) () -> {
            try {
                return action.compute();
            } catch (Throwable t) {
                failure[0] = t;
                return null;
            }
        });
        if (failure[0] != null) {
            throw (E) failure[0];
        }
        return result;
    }

    public static <E extends Throwable> void run(ThrowableRunnable<E> action) throws E {
        compute(() -> {
            action.run();
            return null;
        });
    }
}
