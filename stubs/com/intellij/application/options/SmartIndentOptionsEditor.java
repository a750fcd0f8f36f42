// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.application.options;

/** The indent options with the smart-tabs choice. */
public class SmartIndentOptionsEditor extends IndentOptionsEditor {
}
