// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.command;

public enum UndoConfirmationPolicy {
    DEFAULT,
    REQUEST_CONFIRMATION,
    DO_NOT_REQUEST_CONFIRMATION
}
