/*
 * Carries one finding from an inspection reply: its message, the lsp4j Range it covers in the
 * document and its lsp4j DiagnosticSeverity. Each value is held as given and read back through
 * plain getters and setters.
 */
package com.huawei.ace.lsp.extensions;

import org.eclipse.lsp4j.DiagnosticSeverity;
import org.eclipse.lsp4j.Range;

/**
 * One problem that the server found in an inspected document.
 */
public class InspectCodeDetails {
    private String message;

    private Range range;

    private DiagnosticSeverity severity;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Range getRange() {
        return range;
    }

    public void setRange(Range range) {
        this.range = range;
    }

    public DiagnosticSeverity getSeverity() {
        return severity;
    }

    public void setSeverity(DiagnosticSeverity severity) {
        this.severity = severity;
    }
}
