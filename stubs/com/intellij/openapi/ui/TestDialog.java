// Stand-in for the host IDE's API: only what this plug-in's tests call.
package com.intellij.openapi.ui;

/** Answers a message dialog in a test, where a person would: the chosen option's index. */
public interface TestDialog {
    int show(String message);
}
