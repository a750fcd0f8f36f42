package com.huawei.harmony.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddmlib.IDevice;
import com.huawei.harmony.run.deployment.FitnessDdmlibDevice;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Tool Methods of the Harmony project
 */
public final class ProjectUtil {
    /**
     * Relative to the module's build directory; the lite and rich variants differ only in one
     * segment.
     */
    private static final String LITE_JS_ASSETS_DIR = "/intermediates/res/debug/lite/assets/js/";
    private static final String RICH_JS_ASSETS_DIR = "/intermediates/res/debug/rich/assets/js/";
    private static final String CONFIG =  "/src/main/config.json";
    private static final Logger LOG = Logger.getInstance(ProjectUtil.class);

    /**
     * Check whether a module of a project supports one-click running.
     *
     * @param project project to be checked
     * @param module module in the selected project
     * @return true: The module supports one-click running.
     * false: The module does not support one-click running.
     */
    public static boolean supportRun(Project project, Module module) {
        // True only when moduleType in config.json is "entry" or "feature".
        String projectBasePathPath = project.getBasePath();
        File file = Paths.get(projectBasePathPath, module.getName(), "src/main/config.json").toFile();
        if (!file.exists()) {
            return false;
        }
        String jsonContent = null;
        try {
            jsonContent = FileUtils.readFileToString(file, "UTF-8");
        } catch (IOException e) {
            LOG.error(e.toString());
        }
        // A read failure is logged and treated as "not runnable", and so is an empty file.
        if (jsonContent == null || jsonContent.trim().isEmpty()) {
            return false;
        }
        // Expects "module", "distro" and "moduleType" to be present in config.json.
        JSONObject jsonObject = JSON.parseObject(jsonContent);
        JSONObject moduleObj = jsonObject.getJSONObject("module");
        JSONObject distro = moduleObj.getJSONObject("distro");
        String moduleType = distro.getString("moduleType");
        if (!moduleType.equals("entry") && !moduleType.equals("feature")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Check whether the selected module is an ACE module.
     *
     * @param module selected module
     * @return {@code true} if the module is an ACE module; {@code false} if the module isn't
     */
    public static boolean isAceModule(Module module) {
        if (module == null) {
            return false;
        }
        String basePath = module.getProject().getBasePath();
        // The leading slash of the constant does not restart the path; Paths.get joins it under
        // the module build directory.
        File liteJsAssetsDir = Paths.get(Objects.requireNonNull(basePath), module.getName(),
            "build", LITE_JS_ASSETS_DIR).toFile();
        File richJsAssetsDir = Paths.get(Objects.requireNonNull(basePath), module.getName(),
            "build", RICH_JS_ASSETS_DIR).toFile();
        // Either asset directory is enough, regardless of the target device.
        return liteJsAssetsDir.exists() || richJsAssetsDir.exists();
    }

    /**
     * Check whether the selected module is an ACE module.
     *
     * @param module selected module
     * @param device debugger deployment device
     * @return {@code true} if the module is an ACE module; {@code false} if the module isn't
     */
    public static boolean isAceModule(Module module, IDevice device) {
        if (module == null) {
            return false;
        }
        String jsAssetsDirPath;
        // FitnessDdmlibDevice targets check the lite asset directory; all other devices check the
        // rich one.
        if (device instanceof FitnessDdmlibDevice) {
            jsAssetsDirPath = LITE_JS_ASSETS_DIR;
        } else {
            jsAssetsDirPath = RICH_JS_ASSETS_DIR;
        }
        String basePath = module.getProject().getBasePath();
        File jsAssetsDir = Paths.get(Objects.requireNonNull(basePath), module.getName(),
            "build", jsAssetsDirPath).toFile();
        return jsAssetsDir.exists();
    }

    /**
     * Check whether a module supports the C/C++ debugger.
     *
     * @param module module to be checked
     * @return {@code true} if the module supports the C/C++ debugger; {@code false} if the module does not support
     */
    public static boolean isNativeModule(Module module) {
        // Native support means the cmake debug obj directory exists. A null module gives false.
        File dir = getSymbolDir(module);
        return dir != null && dir.exists();
    }

    /**
     * Check whether a project supports the C/C++ debugger.
     *
     * @param project project to be checked
     * @return {@code true} if the module supports the C/C++ debugger; {@code false} if the project does not support.
     */
    public static boolean isNativeProject(Project project) {
        // No selected module gives false.
        Module module = DebuggerUtils.getSelectedModule(project);
        return isNativeModule(module);
    }

    /**
     * Same relative path as HarmonyConstants.LOCAL_SYMBOL_DIR, resolved under the module's build
     * directory.
     */
    private static File getSymbolDir(Module module) {
        if (module == null) {
            return null;
        }
        String basePath = module.getProject().getBasePath();
        return Paths.get(Objects.requireNonNull(basePath), module.getName(),
            "build", "/intermediates/cmake/debug/obj/").toFile();
    }

    /**
     * Read the content of the module's config.json.
     *
     * @param module Module whose configuration file is read.
     * @return json string
     */
    private static String parse(@NotNull Module module) {
        // Returns null when config.json is missing or cannot be read.
        Objects.requireNonNull(module, "Module cannot be null.");
        String basePath = module.getProject().getBasePath();
        String profilePath = Objects.requireNonNull(basePath) + "/" + module.getName() + CONFIG;
        // Optional.of is never empty here; the existence check below is what matters.
        Optional<File> optionalFile = Optional.of(FileUtils.getFile(profilePath));
        if (!optionalFile.get().exists()) {
            LOG.error(String.format(Locale.ENGLISH, "configJson not found in %s", profilePath));
            return null;
        }
        String jsonContent = null;
        try {
            jsonContent = FileUtils.readFileToString(Objects.requireNonNull(optionalFile.get()), "UTF-8");
        } catch (IOException e) {
            LOG.error(e.toString());
        }
        return jsonContent;
    }

    /**
     * Read the value of deviceType defined in the configuration file.
     *
     * @param module module
     * @return configured device types
     */
    public static JSONArray getDeviceType(@NotNull Module module) {
        Objects.requireNonNull(module, "Module cannot be null.");
        String basePath = module.getProject().getBasePath();
        String profilePath = Objects.requireNonNull(basePath) + "/" + module.getName() + CONFIG;
        Optional<File> optionalFile = Optional.of(FileUtils.getFile(profilePath));
        if (!optionalFile.get().exists()) {
            LOG.error(String.format(Locale.ENGLISH, "configJson not found in %s", profilePath));
            return null;
        }
        String jsonContent = null;
        try {
            jsonContent = FileUtils.readFileToString(Objects.requireNonNull(optionalFile.get()), "UTF-8");
        } catch (IOException e) {
            LOG.error(e.toString());
        }
        JSONObject jsonObject = JSON.parseObject(jsonContent);
        // Null when the read failed or the file is empty.
        if (jsonObject == null) {
            return null;
        }
        JSONObject moduleObj = jsonObject.getJSONObject("module");
        // Null when deviceType is absent, which callers treat as "no match".
        return moduleObj.getJSONArray("deviceType");
    }

    /**
     * Check whether the device type configured in the module is consistent with the target device type.
     *
     * @param module Existing Module
     * @param targetDeviceType Specified device type
     * @return boolean
     */
    public static boolean matchDeviceType(@NotNull Module module, String targetDeviceType) {
        JSONArray deviceTypes = getDeviceType(module);
        if (deviceTypes == null) {
            return false;
        }
        for (int i = 0; i < deviceTypes.size(); i++) {
            // && binds tighter than ||, so this matches either exactly or on the
            // liteWearable/fitnessWatch pair. Elements are compared with equals, so non-string
            // entries never match.
            Object configuredDeviceType = deviceTypes.get(i);
            // A liteWearable configuration also matches a fitnessWatch target.
            if (configuredDeviceType.equals(targetDeviceType)
                || configuredDeviceType.equals("liteWearable")
                && targetDeviceType.equals("fitnessWatch")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Obtain the Target version of apiVersion defined in the configuration file.
     *
     * @param module module
     * @return apiVersion version number
     */
    public static int getApiVersion(@NotNull Module module) {
        // Returns -1 when config.json is missing or unreadable. For example,
        // {"app":{"apiVersion":{"target":5}}} gives 5, and a missing target gives 0.
        String jsonContent = parse(module);
        if (jsonContent == null) {
            LOG.warn("The config.json file is empty.");
            return -1;
        }
        JSONObject jsonObject = JSON.parseObject(jsonContent);
        JSONObject appJson = jsonObject.getJSONObject("app");
        JSONObject apiVersionJson = appJson.getJSONObject("apiVersion");
        return apiVersionJson.getIntValue("target");
    }

    /**
     * Check whether the set of device types identified by deviceType configured in the module contains
     * at least one value in "fitnessWatch", "liteWearable", or "smartVision".
     *
     * @param module Existing module
     * @return boolean
     */
    public static boolean isFitnessDeviceSupported(@NotNull Module module) {
        JSONArray deviceTypes = getDeviceType(module);
        if (deviceTypes == null) {
            return false;
        }
        for (int i = 0; i < deviceTypes.size(); i++) {
            // Any one of the three lite types is enough; smartVision counts here.
            if (deviceTypes.get(i).equals("fitnessWatch")
                || deviceTypes.get(i).equals("liteWearable")
                || deviceTypes.get(i).equals("smartVision")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check whether the module configures more than one device type, at least one of which is
     * fitnessWatch or liteWearable.
     *
     * @param module Existing module
     * @return boolean
     */
    public static boolean isFitnessAndRichDeviceSupported(@NotNull Module module) {
        JSONArray deviceTypes = getDeviceType(module);
        if (deviceTypes == null) {
            return false;
        }
        int size = deviceTypes.size();
        // A single entry never qualifies, and smartVision is not counted. ["fitnessWatch"] gives
        // false; ["phone","liteWearable"] gives true.
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                if (deviceTypes.get(i).equals("fitnessWatch")
                    || deviceTypes.get(i).equals("liteWearable")) {
                    return true;
                }
            }
        }
        return false;
    }
}
