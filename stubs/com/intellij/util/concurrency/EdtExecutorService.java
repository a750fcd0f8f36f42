// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.concurrency;

import java.util.concurrent.Executor;
import javax.swing.SwingUtilities;

/** Runs tasks on the event dispatch thread. */
public class EdtExecutorService implements Executor {
    private static final EdtExecutorService INSTANCE = new EdtExecutorService();

    public static EdtExecutorService getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        SwingUtilities.invokeLater(command);
    }
}
