// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.application;

import java.util.UUID;

public class PermanentInstallationID {
    // One id for this run of the stand-in host.
    private static final String INSTALLATION_ID = UUID.randomUUID().toString();

    public static String get() {
        return INSTALLATION_ID;
    }
}
