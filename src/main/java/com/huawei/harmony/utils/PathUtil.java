package com.huawei.harmony.utils;

import com.google.common.collect.Lists;
import com.huawei.deveco.sdkmanager.common.api.SdkComponent;
import com.huawei.deveco.sdkmanager.common.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.idea.api.IdeaSdkInfoHandler;
import com.intellij.ide.util.PropertiesComponent;

import java.io.File;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Path tool class
 */
public class PathUtil {
    /**
     * Get the complete path of the HAP file, starting from the file system root directory
     *
     * @param buildPath build full path
     * @param hapName hap file name
     * @return hap full path
     */
    public static String getHapPath(String buildPath, String hapName) {
        // The NO_HAP_EXISTS message doubles as a "no package" marker and is passed through
        // unchanged, so callers can detect it. A null hapName throws.
        if (hapName.equals(HarmonyConstants.NO_HAP_EXISTS)) {
            return HarmonyConstants.NO_HAP_EXISTS;
        }
        // Segments are joined with the platform separator.
        return Paths.get(buildPath, hapName).toString();
    }

    /**
     * Joined with "/" rather than the platform separator. For example, "/p", "debug", "entry",
     * "a.hap" gives "/p/build/outputs/hap/debug/entry/a.hap".
     */
    public static String getProjHapPath(
        String projectPath, String buildVariant, String pkgName, String hapName) {
        if (hapName.equals(HarmonyConstants.NO_HAP_EXISTS)) {
            return HarmonyConstants.NO_HAP_EXISTS;
        }
        return projectPath + getProjectHapDir(buildVariant) + pkgName + "/" + hapName;
    }

    /**
     * Query the names of the HAP files in the hap output directory of a package
     *
     * @param projPath project path
     * @param buildVariant output folder
     * @param pkgName package name
     * @return hap file names
     */
    public static String[] getAllHapName(String projPath, String buildVariant, String pkgName) {
        // The leading slash of the hap directory does not restart the path; Paths.get joins all
        // segments under projPath.
        String path = Paths.get(projPath, getProjectHapDir(buildVariant), pkgName).toString();
        File hapDir = new File(path);
        if (!hapDir.exists()) {
            return new String[0];
        }
        // Only regular files ending in ".hap" are kept, and the match is case-sensitive.
        String[] nameArr = hapDir.list((dir, name) -> {
            File file = new File(dir, name);
            return file.isFile() && file.getName().endsWith(HarmonyConstants.HAP_POSTFIX);
        });
        // list returns null when the path is not a readable directory. That case and "no match"
        // both yield an empty array, never null.
        if (nameArr != null && nameArr.length > 0) {
            return nameArr;
        }
        return new String[0];
    }

    /**
     * Local hap package search path
     *
     * @param buildVariant (Debug or Release)
     * @return hap directory
     */
    public static String getLocalHapDir(String buildVariant) {
        // Same layout as getProjectHapDir.
        return String.format(Locale.ENGLISH, "/build/outputs/hap/%s/", buildVariant);
    }

    /**
     * Hap package search path of a project
     *
     * @param buildVariant buildVariant (Debug or Release)
     * @return hap directory
     */
    public static String getProjectHapDir(String buildVariant) {
        return String.format(Locale.ENGLISH, "/build/outputs/hap/%s/", buildVariant);
    }

    /**
     * Obtain local symbol files
     *
     * @param buildPath buildPath
     * @return List<String>
     */
    public static List<String> getSymbolicDir(String buildPath) {
        // Plain concatenation. "/m/build" gives "/m/build/intermediates/cmake/debug/obj/", and
        // each entry, file or directory, is appended unfiltered.
        String parent = buildPath + HarmonyConstants.LOCAL_SYMBOL_DIR;
        File file = new File(parent);
        List<String> ans = Lists.newLinkedList();
        if (file.exists()) {
            String[] children = file.list();
            if (children != null) {
                for (String child : children) {
                    ans.add(parent + child);
                }
            }
        }
        return ans;
    }

    /**
     * Empty when the SDK location is unset or no js component exists for apiVersion. For example,
     * "/sdk" with js "2.0" gives "/sdk/js/2.0/build-tools/ace-loader/router".
     */
    public static Optional<String> getExecutePath(int apiVersion) {
        String sdkPath = PropertiesComponent.getInstance().getValue("huawei.sdk.location");
        if (sdkPath == null) {
            return Optional.empty();
        }

        Optional<String> jsVersion = getJsVersion(apiVersion);
        if (!jsVersion.isPresent()) {
            return Optional.empty();
        }

        return Optional.ofNullable(
            Paths.get(sdkPath, "js", jsVersion.get(), "build-tools", "ace-loader", "router").toString());
    }

    public static Optional<String> getJsVersion(int apiVersion) {
        SdkInfoHandler sdkInfoHandler = new IdeaSdkInfoHandler();
        SdkComponent sdkComponent = sdkInfoHandler.get("js", apiVersion);
        if (sdkComponent == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(sdkComponent.getVersion());
    }

    /**
     * Null when the Node.js path property is unset.
     */
    public static String getNodePath() {
        PropertiesComponent component = PropertiesComponent.getInstance();
        return component.getValue("ace.nodejs.path");
    }
}
