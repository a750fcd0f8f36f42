// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.application.ex;

import com.intellij.openapi.application.ApplicationManager;

public class ApplicationManagerEx {
    public static ApplicationEx getApplicationEx() {
        return (ApplicationEx) ApplicationManager.getApplication();
    }
}
