// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;

/** Which module a test module tests; this host keeps no such link, so there is none. */
public class TestModuleProperties {
    private final Module module;

    private TestModuleProperties(Module module) {
        this.module = module;
    }

    public static TestModuleProperties getInstance(Module module) {
        return new TestModuleProperties(module);
    }

    public Module getProductionModule() {
        return null;
    }
}
