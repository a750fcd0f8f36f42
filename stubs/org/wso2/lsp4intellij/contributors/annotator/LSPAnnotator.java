// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.contributors.annotator;

import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.DiagnosticSeverity;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.utils.DocumentUtils;

/** Turns a document's diagnostics into annotations of its range, severity and message. */
public class LSPAnnotator {
    /** The annotations of the diagnostics, each styled by its code; a diagnostic outside the text is left out. */
    public List<Annotation> doAnnotation(EditorEventManager manager, PsiFile file, List<Diagnostic> diagnostics) {
        List<Annotation> annotations = new ArrayList<>();
        for (Diagnostic diagnostic : diagnostics) {
            int start = DocumentUtils.LSPPosToOffset(manager.editor, diagnostic.getRange().getStart());
            int end = DocumentUtils.LSPPosToOffset(manager.editor, diagnostic.getRange().getEnd());
            if (start < 0 || end < start) {
                continue;
            }
            Annotation annotation = new Annotation(start, end, severity(diagnostic.getSeverity()),
                diagnostic.getMessage(), diagnostic.getMessage());
            addAnnotationInfoByDiagnosticCode(diagnostic.getCode(), annotation);
            annotations.add(annotation);
        }
        return annotations;
    }

    private static HighlightSeverity severity(DiagnosticSeverity severity) {
        if (severity == null) {
            return HighlightSeverity.ERROR;
        }
        switch (severity) {
            case Warning:
                return HighlightSeverity.WARNING;
            case Information:
                return HighlightSeverity.INFORMATION;
            case Hint:
                return HighlightSeverity.WEAK_WARNING;
            default:
                return HighlightSeverity.ERROR;
        }
    }

    /** Styles the annotation by the diagnostic's code: nothing by default. */
    public void addAnnotationInfoByDiagnosticCode(Either<String, Number> diagnosticCode, @NotNull Annotation annotation) {
    }
}
