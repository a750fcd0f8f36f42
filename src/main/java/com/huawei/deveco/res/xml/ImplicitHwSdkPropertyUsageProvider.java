/*
 * Tells the unused-property inspection that five directory keys in local.properties are in use, so
 * they are never reported as unused. These are the SDK, Node.js, native, npm and npm config
 * directory keys.
 */
package com.huawei.deveco.res.xml;

import com.intellij.codeInspection.unused.ImplicitPropertyUsageProvider;
import com.intellij.lang.properties.psi.Property;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.psi.PsiFile;

public class ImplicitHwSdkPropertyUsageProvider extends ImplicitPropertyUsageProvider {

    public static final String FN_LOCAL_PROPERTIES = "local.properties";
    private static final String HUAWEI_SDK_DIR = "hwsdk.dir";
    private static final String NODE_JS_DIR = "nodejs.dir";
    private static final String NATIVE_DIR = "native.dir";
    private static final String NPM_DIR = "npm.dir";
    private static final String NPM_CONFIG_DIR = "npm.config.dir";

    protected boolean isUsed(Property property) {
        PsiFile file = property.getContainingFile();
        // The file name is compared using the file system's case sensitivity, so on a
        // case-insensitive system LOCAL.PROPERTIES also matches. The same keys in any other
        // properties file are still checked by the inspection.
        if (Comparing.equal(file.getName(), FN_LOCAL_PROPERTIES, SystemInfo.isFileSystemCaseSensitive)) {
            String name = property.getName();
            return HUAWEI_SDK_DIR.equals(name)
                    || NODE_JS_DIR.equals(name)
                    || NATIVE_DIR.equals(name)
                    || NPM_DIR.equals(name)
                    || NPM_CONFIG_DIR.equals(name);
        }
        return false;
    }
}
