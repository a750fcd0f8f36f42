// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.application.options.editor;

/** Adds options to the editor's code folding settings (extension point codeFoldingOptionsProvider). */
public interface CodeFoldingOptionsProvider {
}
