/*
 * Finds the attrs.xml file of the SDK's java API set for a module. The SDK root is read from a
 * stored IDE property. Under its java folder, a version subfolder is chosen in one of two ways.
 * The first is the SDK component registered for the module's compile SDK version. Otherwise it is
 * the highest four-part numbered folder that holds both ohos.jar and rt_java.jar. A missing SDK
 * location or folder is logged as a warning and gives null rather than an exception.
 */
package com.huawei.deveco.res.utils;

import com.huawei.common.BuildGradleUtil;
import com.huawei.deveco.res.common.HarmonyConstants;
import com.huawei.deveco.sdkmanager.common.api.SdkComponent;
import com.huawei.deveco.sdkmanager.common.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.util.ComponentVersionUtil;
import com.huawei.deveco.sdkmanager.idea.api.IdeaSdkInfoHandler;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves files inside the configured SDK
 *
 */
public class SdkPathUtil {
    private static final Logger LOGGER = Logger.getInstance(SdkPathUtil.class);

    /**
     * Key under which the SDK root path is read from the application-level PropertiesComponent; an
     * unset value means no SDK location is configured.
     */
    private static final String SDK_PATH_KEY = "huawei.sdk.location";

    private static final Pattern REG_VERSION = Pattern.compile("\\d+(\\.\\d+){3}");

    /**
     * attrs.xml of the SDK java folder
     *
     * @param module current project module
     * @return attrs.xml file
     */
    public static VirtualFile getAttrsXmlFile(@NotNull Module module) {
        // Null here means no SDK location is set or its folder is absent; the attrs path is
        // converted to forward slashes because VirtualFile relative paths use '/'.
        VirtualFile javaFolder = getJavaFolder(module);
        if (javaFolder != null) {
            return javaFolder.findFileByRelativePath(FileUtil.toSystemIndependentName(
                HarmonyConstants.OS_PLATFORM_ATTRS_XML));
        }

        LOGGER.warn("javaFolder is null.");
        return null;
    }

    /**
     * SDK java folder matching the module's API version
     *
     * @param module current project module
     * @return java folder
     */
    private static VirtualFile getJavaFolder(@NotNull Module module) {
        File sdkPath = getSdkPath();

        if (sdkPath == null) {
            LOGGER.warn("get sdk path fail!");
            return null;
        }

        // Looks the SDK root up in the IDE's virtual file system, which gives null for a path that
        // does not exist.
        VirtualFile sdkVirtualFile = LocalFileSystem.getInstance().findFileByPath(sdkPath.getPath());

        if (sdkVirtualFile != null) {
            // Empty when the module has no compile SDK version, null when no fallback folder
            // qualifies; in both cases the plain java folder is returned.
            String level = suggestJavaApiVersion(sdkVirtualFile, module);

            VirtualFile javaVirtualFile = sdkVirtualFile.findChild("java");
            AtomicReference<VirtualFile> javaDir = new AtomicReference<>(javaVirtualFile);

            if (javaVirtualFile != null && level != null && !level.isEmpty()) {
                // The versioned subfolder replaces the java folder; if that subfolder is absent
                // the result becomes null, with no fallback to the java folder.
                javaDir.set(javaVirtualFile.findChild(level));
            }

            return javaDir.get();
        } else {
            LOGGER.warn("sdkVirtualFile is null!");
            return null;
        }
    }

    // Uses the SDK component version for the module's compile SDK, else the highest installed java version
    private static String suggestJavaApiVersion(VirtualFile sdkPath, @NotNull Module module) {
        Integer moduleCompileSdkVersion = BuildGradleUtil.getModuleCompileSdkVersion(module);
        // Returning an empty string, not null, makes the caller use the java folder directly.
        if (moduleCompileSdkVersion == null) {
            LOGGER.warn("moduleCompileSdkVersion is null.");
            return "";
        }

        String value = moduleCompileSdkVersion.toString();

        if (value != null) {
            SdkInfoHandler sdkInfoHandler = new IdeaSdkInfoHandler();
            // The module's compile SDK version, e.g. 5, is passed as the API level; a null
            // component or null version falls through to scanning the disk.
            SdkComponent sdkComponent = sdkInfoHandler.get("java", Integer.parseInt(value));
            if (sdkComponent != null) {
                String version = sdkComponent.getVersion();
                if (version != null) {
                    return version;
                }
            }
        }

        // Fallback scan; it yields null, not an empty string, when the java folder is missing or
        // none of its subfolders qualifies.
        VirtualFile child = sdkPath.findChild("java");
        if (child != null) {
            Stream<VirtualFile> files = Arrays.stream(child.getChildren());
            // Picks the greatest directory name as a numeric version, because the comparator is
            // reversed and passed to min. Only directories whose name, with whitespace removed, has
            // four numeric parts and that contain both jars are considered.
            return files.filter(
                virtualFile -> virtualFile.isDirectory() && REG_VERSION.matcher(
                    virtualFile.getName().replaceAll("\\s*", "")).matches()
                    && containsHarmonyOsJar(virtualFile)).min(
                (file1, file2) -> ComponentVersionUtil.compareVersion(file2.getName().replaceAll("\\s*", ""),
                    file1.getName().replaceAll("\\s*", ""))).map(VirtualFile::getName).orElse(null);

        }
        LOGGER.warn("get version is null.");
        return null;
    }

    /**
     * True when either the api or the platforms subfolder holds both ohos.jar and rt_java.jar; one
     * jar alone does not qualify.
     */
    private static boolean containsHarmonyOsJar(VirtualFile virtualFile) {
        VirtualFile api = virtualFile.findChild("api");
        if (api != null && api.findChild("ohos.jar") != null
            && api.findChild("rt_java.jar") != null) {
            return true;
        }
        VirtualFile platforms = virtualFile.findChild("platforms");
        return platforms != null && platforms.findChild("ohos.jar") != null
            && platforms.findChild("rt_java.jar") != null;
    }

    @Nullable
    private static File getSdkPath() {
        PropertiesComponent component = PropertiesComponent.getInstance();
        // No existence check is done on the stored path, so callers must still confirm the folder
        // exists.
        String sdkPath = component.getValue(SDK_PATH_KEY);

        if (sdkPath != null) {
            return new File(sdkPath);
        } else {
            LOGGER.warn("sdkPath is null.");
            return null;
        }
    }
}
