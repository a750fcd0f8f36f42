/*
 * Resolves the SDK directory. A value saved in the IDE's application properties under
 * SDK_STORE_KEY wins; when none is stored, an OS-specific folder under the user's home is used,
 * and nothing is written back.
 */
package com.huawei.tools.image.util;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.util.SystemInfo;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.lang.StringUtils;

/**
 * property util
 */
public class PropertyUtil {
    /**
     * Load and save sdk path
     */
    public static final String SDK_STORE_KEY = "huawei.sdk.location";

    /**
     * get sdk location, default at User's directory
     *
     * @return sdk location
     */
    public static String getSdkLocation() {
        String sdkLocation = PropertiesComponent.getInstance().getValue(SDK_STORE_KEY, "");
        // An empty stored value is treated the same as a missing one, because the lookup's default
        // is "".
        if (StringUtils.isEmpty(sdkLocation)) {
            String userHome = System.getProperty("user.home");
            Path path;
            // Windows uses AppData\Local, macOS uses Library, and other systems use a folder
            // directly in the home directory; the last segment is lowercase only on macOS.
            if (SystemInfo.isWindows) {
                path = Paths.get(userHome, "AppData", "Local", "Huawei", "Sdk");
            } else if (SystemInfo.isMac) {
                path = Paths.get(userHome, "Library", "Huawei", "sdk");
            } else {
                path = Paths.get(userHome, "Huawei", "Sdk");
            }
            // normalize() removes redundant "." and ".." segments before the path is turned into a
            // string.
            sdkLocation = FileUtils.canonicalPath(path);
        }
        return sdkLocation;
    }
}
