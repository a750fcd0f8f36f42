/*
 * Supplies the CPPCodeFile type and a document that holds the expression's text. The document
 * depends only on that text, whatever the project, source position or evaluation mode.
 */
package com.huawei.histudio.cpp.completion;

import com.huawei.ideacpp.fileTypes.CPPCodeFile;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.EvaluationMode;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

import org.jetbrains.annotations.NotNull;

/**
 * Debugger expressions (evaluation, watches, breakpoint conditions) are edited as C++ text.
 */
public class CppDebuggerEditorsProvider extends XDebuggerEditorsProvider {
    @NotNull
    @Override
    public FileType getFileType() {
        return CPPCodeFile.INSTANCE;
    }

    @NotNull
    @Override
    public Document createDocument(@NotNull Project project, @NotNull XExpression expression,
        XSourcePosition sourcePosition, @NotNull EvaluationMode mode) {
        // The document is built from the text alone, with no file behind it. Edits change this
        // document, not the XExpression it came from.
        return EditorFactory.getInstance().createDocument(expression.getExpression());
    }
}
