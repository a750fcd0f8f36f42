// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.utils;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;

/** Runs work on the host's threads and under its read and write locks. */
public class ApplicationUtils {
    public static void invokeLater(Runnable runnable) {
        ApplicationManager.getApplication().invokeLater(runnable);
    }

    public static void pool(Runnable runnable) {
        ApplicationManager.getApplication().executeOnPooledThread(runnable);
    }

    public static <T> T computableReadAction(Computable<T> computable) {
        return ApplicationManager.getApplication().runReadAction(computable);
    }

    public static void writeAction(Runnable runnable) {
        ApplicationManager.getApplication().runWriteAction(runnable);
    }

    /** Runs the work once the file system and PSI events under way are handled: on the event thread, later. */
    public static void invokeAfterPsiEvents(Runnable runnable) {
        ApplicationManager.getApplication().invokeLater(runnable);
    }
}
