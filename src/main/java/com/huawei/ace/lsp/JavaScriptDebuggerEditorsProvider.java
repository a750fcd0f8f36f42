/*
 * Gives the debugger's expression fields a JavaScript document. Each call that has a stop position
 * also stores that position's editor and offset in the shared JavaScriptDebugCompletionAdapter
 * instance. Completion in the fragment can then read this state, which reflects the most recent
 * createDocument call that had a position; a call without one leaves the earlier values in place.
 */
package com.huawei.ace.lsp;

import com.huawei.ace.language.JavaScriptFileType;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.EvaluationMode;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The expression editors of JavaScript debug sessions: an expression is edited as the JavaScript file
 * "fragment.js", whose completion asks the language server at the position where the debugger stopped.
 */
public class JavaScriptDebuggerEditorsProvider extends XDebuggerEditorsProvider {
    private static final String FRAGMENT_NAME = "fragment.js";

    @NotNull
    @Override
    public FileType getFileType() {
        return JavaScriptFileType.INSTANCE;
    }

    @NotNull
    @Override
    public Document createDocument(@NotNull Project project, @NotNull XExpression expression,
        @Nullable XSourcePosition sourcePosition, @NotNull EvaluationMode mode) {
        // The fragment exists only in memory and holds the expression's current text; its document
        // is what the field edits.
        LightVirtualFile fragment = new LightVirtualFile(FRAGMENT_NAME, JavaScriptFileType.INSTANCE,
            expression.getExpression());
        if (sourcePosition != null) {
            Document source = FileDocumentManager.getInstance().getDocument(sourcePosition.getFile());
            // A source file with no loaded document yields no editors, so the adapter's editor
            // becomes null. When several editors show the file, the first one is used.
            Editor[] editors = source == null ? new Editor[0] : EditorFactory.getInstance().getEditors(source, project);
            JavaScriptDebugCompletionAdapter adapter = JavaScriptDebugCompletionAdapter.getInstance();
            adapter.setMyEditor(editors.length > 0 ? editors[0] : null);
            adapter.setMyOffset(sourcePosition.getOffset());
        }
        return FileDocumentManager.getInstance().getDocument(fragment);
    }
}
