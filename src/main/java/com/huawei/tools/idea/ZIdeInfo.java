/*
 * Application service that reports whether the running IDE is DevEco Studio by checking the
 * platform prefix.
 */
package com.huawei.tools.idea;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.util.PlatformUtils;

import org.jetbrains.annotations.NotNull;

public class ZIdeInfo {
    private static final String IDE_NAME = "DevEcoStudio";

    @NotNull
    public static ZIdeInfo getInstance() {
        return ServiceManager.getService(ZIdeInfo.class);
    }

    public boolean isDevEcoStudio() {
        // Calling equals on the constant makes a null prefix yield false.
        return IDE_NAME.equals(PlatformUtils.getPlatformPrefix());
    }
}
