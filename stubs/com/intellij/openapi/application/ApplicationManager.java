// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.application;

import com.intellij.openapi.application.impl.ApplicationImpl;

public class ApplicationManager {
    private static volatile Application application;

    public static Application getApplication() {
        if (application == null) {
            synchronized (ApplicationManager.class) {
                if (application == null) {
                    application = new ApplicationImpl();
                }
            }
        }
        return application;
    }
}
