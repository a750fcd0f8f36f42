// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.runners.ProgramRunner;

public interface RunProfileState {
    ExecutionResult execute(Executor executor, ProgramRunner<?> runner) throws ExecutionException;
}
