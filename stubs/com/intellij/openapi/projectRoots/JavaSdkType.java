// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.projectRoots;

/**
 * An SDK that runs Java.
 */
public interface JavaSdkType {
    String getBinPath(Sdk sdk);

    String getToolsPath(Sdk sdk);

    String getVMExecutablePath(Sdk sdk);
}
