// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.projectRoots;

/**
 * An SDK of the SDK table.
 */
public interface Sdk {
    String getName();

    SdkTypeId getSdkType();

    String getHomePath();

    String getVersionString();

    SdkAdditionalData getSdkAdditionalData();

    SdkModificator getSdkModificator();

    /** The SDK's roots of each kind. */
    com.intellij.openapi.roots.RootProvider getRootProvider();
}
