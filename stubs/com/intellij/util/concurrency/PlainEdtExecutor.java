// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.concurrency;

import java.util.concurrent.Executor;

import javax.swing.SwingUtilities;

/** Runs the commands later on the event thread. */
public final class PlainEdtExecutor implements Executor {
    public static final Executor INSTANCE = new PlainEdtExecutor();

    @Override
    public void execute(Runnable command) {
        SwingUtilities.invokeLater(command);
    }
}
