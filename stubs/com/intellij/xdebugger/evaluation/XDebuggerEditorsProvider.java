// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.evaluation;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;

/** Makes the documents in which debugger expressions are edited. */
public abstract class XDebuggerEditorsProvider {
    public abstract FileType getFileType();

    public abstract Document createDocument(Project project, XExpression expression, XSourcePosition sourcePosition,
        EvaluationMode mode);
}
