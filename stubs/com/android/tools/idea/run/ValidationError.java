// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

import com.intellij.execution.configurations.RuntimeConfigurationException;

public final class ValidationError implements Comparable<ValidationError> {
    public enum Severity { FATAL, WARNING, INFO }

    private final Severity severity;
    private final String message;

    private ValidationError(Severity severity, String message) {
        this.severity = severity;
        this.message = message;
    }

    public static ValidationError fatal(String message) {
        return new ValidationError(Severity.FATAL, message);
    }

    public static ValidationError warning(String message) {
        return new ValidationError(Severity.WARNING, message);
    }

    public static ValidationError info(String message) {
        return new ValidationError(Severity.INFO, message);
    }

    public static ValidationError fromException(RuntimeConfigurationException e) {
        return warning(e.getMessage());
    }

    public Severity getSeverity() {
        return severity;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int compareTo(ValidationError other) {
        return severity.compareTo(other.severity);
    }

    @Override
    public String toString() {
        return severity + ": " + message;
    }
}
