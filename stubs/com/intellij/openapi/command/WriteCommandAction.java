// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.RunResult;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiFile;
import com.intellij.util.ThrowableRunnable;

/**
 * Runs code as an undoable command under the write lock.
 */
public final class WriteCommandAction {
    private WriteCommandAction() {
    }

    public static void runWriteCommandAction(Project project, Runnable runnable) {
        ApplicationManager.getApplication().runWriteAction(runnable);
    }

    public static <T> T runWriteCommandAction(Project project, Computable<T> computable) {
        return ApplicationManager.getApplication().runWriteAction(computable);
    }

    public static void runWriteCommandAction(Project project, String commandName, String groupId, Runnable runnable,
        PsiFile... files) {
        ApplicationManager.getApplication().runWriteAction(runnable);
    }

    public static Builder writeCommandAction(Project project) {
        return new Builder();
    }

    /**
     * Sets up a command and runs it.
     */
    public static final class Builder {
        public <E extends Throwable> void run(ThrowableRunnable<E> action) throws E {
            WriteAction.run(action);
        }
    }

    /**
     * A command whose run() is its body; execute() reports what it threw.
     */
    public abstract static class Simple<T> {
        protected Simple(Project project, PsiFile... files) {
        }

        protected abstract void run() throws Throwable;

        public RunResult<T> execute() {
            RunResult<T> result = new RunResult<>();
            try {
                WriteAction.run(this::run);
            } catch (Throwable throwable) {
                result.setThrowable(throwable);
            }
            return result;
        }
    }
}
