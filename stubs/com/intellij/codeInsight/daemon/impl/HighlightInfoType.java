// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.HighlightSeverity;

/** The kind of a highlight: its severity. */
public class HighlightInfoType {
    public static final HighlightInfoType ERROR = new HighlightInfoType(HighlightSeverity.ERROR);
    public static final HighlightInfoType WARNING = new HighlightInfoType(HighlightSeverity.WARNING);
    public static final HighlightInfoType INFORMATION = new HighlightInfoType(HighlightSeverity.INFORMATION);

    private final HighlightSeverity severity;

    public HighlightInfoType(HighlightSeverity severity) {
        this.severity = severity;
    }

    public HighlightSeverity getSeverity() {
        return severity;
    }
}
