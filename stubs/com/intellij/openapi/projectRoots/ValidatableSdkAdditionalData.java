// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.options.ConfigurationException;

public interface ValidatableSdkAdditionalData extends SdkAdditionalData {
    void checkValid(SdkModel sdkModel) throws ConfigurationException;
}
