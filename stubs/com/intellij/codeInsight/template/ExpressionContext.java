// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

/** Where a template expression is computed: the project, the editor and the template's start offset. */
public interface ExpressionContext {
    Project getProject();

    Editor getEditor();

    int getStartOffset();

    default int getTemplateStartOffset() {
        return getStartOffset();
    }
}
