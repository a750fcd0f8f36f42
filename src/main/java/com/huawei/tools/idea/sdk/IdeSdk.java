package com.huawei.tools.idea.sdk;

import com.huawei.deveco.sdkmanager.common.api.SdkInfoProgress;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.loader.LocalComponentLoader;
import com.huawei.tools.idea.gradle.parser.LocalProperties;
import com.huawei.tools.idea.utils.CommonProjectUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.SystemInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The SDK the IDE uses: its location setting, its components, and the projects' local.properties that
 * follow it.
 */
public final class IdeSdk {
    private static final Logger LOG = Logger.getInstance(IdeSdk.class);

    private static final String NATIVE = "native";

    private static final IdeSdk INSTANCE = new IdeSdk();

    private IdeSdk() {
    }

    @NotNull
    public static IdeSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Where the SDK goes when none is set: under the user's home, as each system keeps such data.
     */
    @NotNull
    public static File getDefaultSdkLocation() {
        String userHome = System.getProperty("user.home");
        if (SystemInfo.isWindows) {
            return Paths.get(userHome, "AppData", "Local", "Huawei", "Sdk").toFile();
        }
        if (SystemInfo.isMac) {
            return Paths.get(userHome, "Library", "Huawei", "sdk").toFile();
        }
        return Paths.get(userHome, "Huawei", "Sdk").toFile();
    }

    public static boolean isValidSdkPath(@NotNull File sdkPath) {
        return SdkPaths.validationSdkPath(sdkPath).success;
    }

    public static boolean huaweiSdkIsInstalled() {
        return getInstance().getSdkPath() != null;
    }

    /**
     * Saves the SDK location setting.
     */
    public static void setAndSaveSdkProperties(@NotNull File sdkPath) {
        PropertiesComponent.getInstance().setValue(CommonProjectUtil.HUAWEI_SDK_PATH_KEY,
            sdkPath.toPath().normalize().toString());
    }

    /**
     * The SDK location setting where it holds an SDK, else null.
     */
    @Nullable
    public File getSdkPath() {
        String location = PropertiesComponent.getInstance().getValue(CommonProjectUtil.HUAWEI_SDK_PATH_KEY);
        if (location == null || location.isEmpty()) {
            return null;
        }
        File sdkPath = new File(location);
        return isValidSdkPath(sdkPath) ? sdkPath : null;
    }

    /**
     * Makes this the IDE's SDK: saves the location and lists its Java parts among the SDKs.
     */
    public void setSdk(@NotNull File sdkPath, @Nullable Project project) {
        setAndSaveSdkProperties(sdkPath);
        IdeHarmonySdk.getInstance().createHwSdk(sdkPath);
    }

    /**
     * Lists the Java parts of the SDK, once a library was set up.
     */
    public void createSdk() {
        File sdkPath = getSdkPath();
        if (sdkPath != null) {
            IdeHarmonySdk.getInstance().createHwSdk(sdkPath);
        }
    }

    /**
     * The folder of the SDK component of that kind ("js", "native", ...) for the API version; "" where
     * it is not installed.
     */
    @NotNull
    public String getSdkComponentPath(@NotNull String componentPath, int apiVersion) {
        return findComponent(componentPath, Optional.of(apiVersion)).map(component -> component.getLocation().toString())
            .orElse("");
    }

    /**
     * The newest native component's folder; "" where there is none.
     */
    @NotNull
    public String getDefaultNativePath() {
        return findComponent(NATIVE, Optional.empty()).map(component -> component.getLocation().toString()).orElse("");
    }

    private Optional<Component> findComponent(String componentPath, Optional<Integer> apiVersion) {
        File sdkPath = getSdkPath();
        if (sdkPath == null) {
            return Optional.empty();
        }
        return new LocalComponentLoader(sdkPath.getPath(), new SdkInfoProgress()).load().stream()
            .filter(component -> componentPath.equals(component.getPath()))
            .filter(component -> !apiVersion.isPresent() || apiVersion.get() == component.getApiVersion())
            .max(Comparator.comparingInt(Component::getApiVersion));
    }

    /**
     * The Node.js the IDE uses, or null where there is no valid one.
     */
    @Nullable
    public File getNodeJsPath() {
        String nodeJsPath = CommonProjectUtil.getEmbeddedPath("ace.nodejs.path");
        return CommonProjectUtil.isValidNodeJSPath(nodeJsPath) ? new File(nodeJsPath) : null;
    }

    /**
     * Writes a changed path into the local.properties of each open project.
     *
     * @param path the new path
     * @param kind "updateSdk", "updateNodeJs", "updateNpm" or "updateNpmConfig"
     */
    public void updateSdkPathInLocalProperties(@NotNull File path, @NotNull String kind) {
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            if (project.getBasePath() == null) {
                continue;
            }
            try {
                LocalProperties localProperties = new LocalProperties(new File(project.getBasePath()));
                switch (kind) {
                    case "updateSdk":
                        localProperties.setSdkProperties(path);
                        break;
                    case "updateNodeJs":
                        localProperties.setNodejsProperties(path);
                        break;
                    case "updateNpm":
                        localProperties.setNpmProperties(path);
                        break;
                    case "updateNpmConfig":
                        localProperties.setNpmConfigProperties(path);
                        break;
                    default:
                        LOG.warn("Unknown local.properties update: " + kind);
                        continue;
                }
                localProperties.save();
            } catch (IOException e) {
                LOG.warn("local.properties can't be written: " + e.getMessage());
            }
        }
    }
}
