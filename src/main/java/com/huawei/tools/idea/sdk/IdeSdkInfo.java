/*
 * Reads the SDK location stored in the IDE's application-level properties under
 * huawei.sdk.location and returns it only when SdkPaths validation accepts it. The instance itself
 * is obtained from the IntelliJ service manager.
 */
package com.huawei.tools.idea.sdk;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>IDEA系统的PATH路径获取</p>
 */
public class IdeSdkInfo {
    @NotNull
    private static final Logger LOGGER = Logger.getInstance(IdeSdkInfo.class);
    private static final String HUAWEI_SDK_PATH_KEY = "huawei.sdk.location";

    /**
     * 获取该类型数据
     * @return 开放给IDEA的数据接口
     */
    @NotNull
    public static IdeSdkInfo getInstance() {
        IdeSdkInfo service = ServiceManager.getService(IdeSdkInfo.class);

        return service;
    }

    /**
     * 查找路径
     * @return SDK的PATH路径
     */
    @Nullable
    public File getHwSdkPath() {
        PropertiesComponent component = PropertiesComponent.getInstance();
        // An unset key gives null here, and nothing is returned.
        String hwSdkPath = component.getValue(HUAWEI_SDK_PATH_KEY);

        if (hwSdkPath != null) {
            File hwSdk = new File(hwSdkPath);
            if (isValidSdkPath(hwSdk)) {
                return hwSdk;
            }
        }

        return null;
    }

    private boolean isValidSdkPath(File hwSdk) {
        // Only the success flag is used; the validation message is dropped, so callers get null
        // for every kind of failure without a reason.
        return SdkPaths.validationSdkPath(hwSdk).success;
    }

}
