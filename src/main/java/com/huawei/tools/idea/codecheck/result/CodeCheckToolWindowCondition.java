package com.huawei.tools.idea.codecheck.result;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.SystemInfo;

/**
 * codecheck Toolwindow enables conditions and is compatible with windows system
 */
public class CodeCheckToolWindowCondition implements Condition<Project> {
    @Override
    public boolean value(Project project) {
        // Offered on Windows only; every other OS gets false whatever the project.
        return SystemInfo.isWindows;
    }

}
