/*
 * Holds one problem found while building IR: the source range to mark, the message, a severity
 * that defaults to ERROR, and optional quick fixes. All of these are set in the constructor and
 * never change.
 */
package com.huawei.ideacpp.ir;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;

public class IRConstructionProblem {
    private final TextRange sourcePosition;
    private final String message;
    private final HighlightSeverity severity;
    private final IntentionAction[] fixes;

    public IRConstructionProblem(TextRange sourcePosition, String message) {
        this(sourcePosition, message, HighlightSeverity.ERROR);
    }

    /**
     * fixes keeps the varargs array as given, so calling this with no actions stores an empty
     * array.
     */
    public IRConstructionProblem(TextRange sourcePosition, String message, HighlightSeverity severity, IntentionAction... actions) {
        this.sourcePosition = sourcePosition;

        this.message = message;
        this.severity = severity;
        this.fixes = actions;
    }

    public HighlightSeverity getSeverity() {
        return severity;
    }

    public TextRange getSourcePosition() {
        return sourcePosition;
    }

    public String getMessage() {
        return message;
    }

    @NotNull
    public IntentionAction[] getFixes() {
        return fixes;
    }
}
