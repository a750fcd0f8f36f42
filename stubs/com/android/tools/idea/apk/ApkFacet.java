// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.apk;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Key;

/** The facet of a module made by importing an APK, kept with the module; HarmonyOS modules have none. */
public class ApkFacet {
    public static final Key<ApkFacet> KEY = Key.create("ApkFacet");

    private final ApkFacetConfiguration configuration;

    public ApkFacet(ApkFacetConfiguration configuration) {
        this.configuration = configuration;
    }

    public static ApkFacet getInstance(Module module) {
        return module == null ? null : module.getUserData(KEY);
    }

    public ApkFacetConfiguration getConfiguration() {
        return configuration;
    }
}
