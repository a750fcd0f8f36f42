/*
 * Constructing this object runs every Runnable registered under the
 * com.huawei.ohosInitialConfigurator extension point, in the order the extension list returns
 * them.
 */
package com.huawei.tools.idea;

import com.intellij.openapi.extensions.ExtensionPointName;

public class OhosInitialConfigurator {

    private static final ExtensionPointName<Runnable> EP_NAME = ExtensionPointName.create("com.huawei.ohosInitialConfigurator");

    public OhosInitialConfigurator() {
        runOhosInitialExtension();
    }

    private void runOhosInitialExtension() {
        for (Runnable extension : EP_NAME.getExtensionList()) {
            extension.run();
        }
    }
}
