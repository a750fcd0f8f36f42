// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;

/** Where a module's compiled classes go. */
public class CompilerModuleExtension {
    private String compilerOutputUrl;
    private String compilerOutputUrlForTests;
    private boolean inheritCompilerOutput = true;

    public String getCompilerOutputUrl() {
        return compilerOutputUrl;
    }

    public void setCompilerOutputPath(String url) {
        compilerOutputUrl = url;
    }

    public String getCompilerOutputUrlForTests() {
        return compilerOutputUrlForTests;
    }

    public void setCompilerOutputPathForTests(String url) {
        compilerOutputUrlForTests = url;
    }

    public boolean isCompilerOutputPathInherited() {
        return inheritCompilerOutput;
    }

    public void inheritCompilerOutputPath(boolean inherit) {
        inheritCompilerOutput = inherit;
    }
}
