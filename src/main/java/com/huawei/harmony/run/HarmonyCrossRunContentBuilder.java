package com.huawei.harmony.run;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.openapi.module.Module;

/**
 * Shows the run content of one device of a cross-device launch. The content carries the configuration's name, so
 * that a later launch of the configuration finds it.
 */
public class HarmonyCrossRunContentBuilder {
    private final ExecutionResult myExecutionResult;
    private final ExecutionEnvironment myEnvironment;
    private final Module myModule;

    public HarmonyCrossRunContentBuilder(ExecutionResult executionResult, ExecutionEnvironment environment,
                                         Module module) {
        myExecutionResult = executionResult;
        myEnvironment = environment;
        myModule = module;
    }

    /**
     * Shows the content for the result's console and process, and returns it.
     */
    public RunContentDescriptor showRunContent() {
        ExecutionConsole console = myExecutionResult.getExecutionConsole();
        RunContentDescriptor descriptor = new RunContentDescriptor(console, myExecutionResult.getProcessHandler(),
                console == null ? null : console.getComponent(), myEnvironment.getRunProfile().getName());
        RunContentManager.getInstance(myModule.getProject()).showRunContent(myEnvironment.getExecutor(), descriptor);
        return descriptor;
    }
}
