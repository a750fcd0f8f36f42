// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;

/** Runs a refactoring: finds its usages, then changes the code in one write command. */
public abstract class BaseRefactoringProcessor {
    protected final Project myProject;

    protected BaseRefactoringProcessor(Project project) {
        myProject = project;
    }

    protected abstract UsageViewDescriptor createUsageViewDescriptor(UsageInfo[] usages);

    protected abstract UsageInfo[] findUsages();

    protected abstract void performRefactoring(UsageInfo[] usages);

    protected abstract String getCommandName();

    /** Finds the usages and performs the refactoring on them. */
    public void run() {
        UsageInfo[] usages = findUsages();
        WriteCommandAction.runWriteCommandAction(myProject, getCommandName(), null, () -> performRefactoring(usages));
    }
}
