// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui;

/** Checks the text of an input dialog. */
public interface InputValidator {
    boolean checkInput(String inputString);

    boolean canClose(String inputString);
}
