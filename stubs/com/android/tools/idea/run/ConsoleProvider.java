// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.Disposable;

public interface ConsoleProvider {
    ConsoleView createAndAttach(Disposable parent, ProcessHandler handler, Executor executor) throws ExecutionException;
}
