// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.progress.impl;

import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.Task;

public class BackgroundableProcessIndicator extends EmptyProgressIndicator {
    public BackgroundableProcessIndicator(Task.Backgroundable task) {
        setText(task.getTitle());
    }
}
