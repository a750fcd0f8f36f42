// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.progress.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.progress.ProgressManager;

/** The application's progress manager, a service disposed with the application. */
public class ProgressManagerImpl extends ProgressManager implements Disposable {
    @Override
    public void dispose() {
    }
}
