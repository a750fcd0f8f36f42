// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.concurrency;

import com.intellij.openapi.application.ApplicationManager;

import java.util.concurrent.Executor;

/** Runs each task later on the event thread. */
public final class EdtExecutor implements Executor {
    public static final EdtExecutor INSTANCE = new EdtExecutor();

    private EdtExecutor() {
    }

    @Override
    public void execute(Runnable command) {
        ApplicationManager.getApplication().invokeLater(command);
    }
}
