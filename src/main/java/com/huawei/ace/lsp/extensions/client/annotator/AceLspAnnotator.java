/*
 * Styles editor annotations from language-server diagnostics by their string code. A
 * deprecated-symbol code gets the deprecated text style, unused-symbol and unused-import codes get
 * the unused-element style, and any other annotation keeps its look.
 */
package com.huawei.ace.lsp.extensions.client.annotator;

import com.intellij.lang.annotation.Annotation;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.text.StringUtil;

import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.contributors.annotator.LSPAnnotator;

public class AceLspAnnotator extends LSPAnnotator {
    // AceLspAnnotator class needs certain diagnosticCode
    private static final String DIAGNOSTIC_CODE_DEPRECIATE_SYMBOL = "depreciatedSymbol";

    private static final String DIAGNOSTIC_CODE_UNUSED_SYMBOL = "unusedSymbol";

    private static final String DIAGNOSTIC_CODE_UNUSED_IMPORT = "unusedImport";

    /**
     * addAnnotationInfoByDiagnosticCode AceLspAnnotator class needs certain diagnosticCode.
     * Adding annotation information based on diagnosticCode.
     * @param diagnosticCode diagnosticCode
     * @param annotation annotation
     */
    @Override
    public void addAnnotationInfoByDiagnosticCode(Either<String, Number> diagnosticCode,
        @NotNull Annotation annotation) {
        // Only string codes are handled: a null code, a numeric code (getLeft is then null) or a
        // blank string leaves the annotation unchanged.
        if (diagnosticCode == null || StringUtil.isEmptyOrSpaces(diagnosticCode.getLeft())) {
            return;
        }
        switch (diagnosticCode.getLeft()) {
            case DIAGNOSTIC_CODE_DEPRECIATE_SYMBOL:
                // The key is looked up by name, so the colour follows whatever the IDE scheme
                // defines for DEPRECATED_ATTRIBUTES.
                annotation.setTextAttributes(TextAttributesKey.createTextAttributesKey(
                    "DEPRECATED_ATTRIBUTES"));
                break;
            case DIAGNOSTIC_CODE_UNUSED_SYMBOL:
            // Both unused codes share one style, so another unused-kind code only needs a further
            // case label here.
            case DIAGNOSTIC_CODE_UNUSED_IMPORT:
                annotation.setTextAttributes(TextAttributesKey.createTextAttributesKey(
                    "NOT_USED_ELEMENT_ATTRIBUTES"));
                break;
            default:
        }
    }
}
