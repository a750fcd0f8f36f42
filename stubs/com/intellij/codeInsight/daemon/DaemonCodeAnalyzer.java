// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import java.util.concurrent.atomic.AtomicInteger;

/** Highlights open files; the stand-in highlights when asked, so a restart only counts. */
public class DaemonCodeAnalyzer {
    private static final DaemonCodeAnalyzer INSTANCE = new DaemonCodeAnalyzer();

    private final AtomicInteger restarts = new AtomicInteger();

    public static DaemonCodeAnalyzer getInstance(Project project) {
        return INSTANCE;
    }

    public void restart(PsiFile file) {
        restarts.incrementAndGet();
    }

    public void restart() {
        restarts.incrementAndGet();
    }

    public int getRestartCount() {
        return restarts.get();
    }
}
