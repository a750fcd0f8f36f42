// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui;

/** Checks the text of an input dialog and tells what is wrong with it. */
public interface InputValidatorEx extends InputValidator {
    /** What is wrong with the text, or null. */
    String getErrorText(String inputString);
}
