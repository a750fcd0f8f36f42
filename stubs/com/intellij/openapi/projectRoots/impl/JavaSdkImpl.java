// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.projectRoots.JavaSdk;

public class JavaSdkImpl {
    public static JavaSdk getInstance() {
        return JavaSdk.getInstance();
    }
}
