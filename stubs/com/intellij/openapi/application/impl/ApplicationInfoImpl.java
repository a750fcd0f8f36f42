// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.application.impl;

public class ApplicationInfoImpl {
    private static final ApplicationInfoImpl SHADOW_INSTANCE = new ApplicationInfoImpl();

    public static ApplicationInfoImpl getShadowInstance() {
        return SHADOW_INSTANCE;
    }

    /** The stand-in is the IntelliJ Platform itself, whose vendor is JetBrains. */
    public boolean isVendorJetBrains() {
        return true;
    }
}
