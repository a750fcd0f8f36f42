// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileEditor;

/** A file editor provider with a weight among providers of the same policy. */
public abstract class WeighedFileEditorProvider implements FileEditorProvider {
    public double getWeight() {
        return Double.MAX_VALUE;
    }
}
