// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.application.ex;

import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;

import java.util.concurrent.Callable;

public class ApplicationUtil {
    /** Runs the work unless the progress was cancelled first. */
    public static <T> T runWithCheckCanceled(Callable<T> callable, ProgressIndicator indicator) throws Exception {
        if (indicator != null && indicator.isCanceled()) {
            throw new ProcessCanceledException();
        }
        return callable.call();
    }
}
