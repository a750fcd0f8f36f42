// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

/** Asks for completion at the caret; the host's completion popup is not rebuilt, so nothing shows. */
public class CodeCompletionHandlerBase {
    private final CompletionType completionType;

    public CodeCompletionHandlerBase(CompletionType completionType) {
        this.completionType = completionType;
    }

    public void invokeCompletion(Project project, Editor editor) {
    }
}
