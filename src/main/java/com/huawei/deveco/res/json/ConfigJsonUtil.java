package com.huawei.deveco.res.json;

import com.huawei.deveco.res.utils.ModulePathUtil;
import com.huawei.deveco.res.utils.StringsUtil;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ConfigJsonUtil
 *
 */
public class ConfigJsonUtil {
    /**
     * One static flag for the whole process, not per thread or per module. While it is set, every
     * call to getPsiConfigJsonFile reads the ohosTest config.json.
     */
    private static boolean fromOhosTest = false;

    private static void runOhosTestMode() {
        fromOhosTest = true;
    }

    private static void closeOhosTestMode() {
        fromOhosTest = false;
    }

    /**
     * get config json file to Psi
     *
     * @param module module
     * @return json file
     */
    @Nullable
    public static synchronized JsonFile getPsiConfigJsonFile(@NotNull Module module) {
        // The path is chosen by the flag at call time. A path with no virtual file yields null,
        // and callers treat that as missing config.
        VirtualFile configJsonVF = ModulePathUtil.convertPath2Vf
                (fromOhosTest ? ModulePathUtil.getOhosTestConfigJsonPath(module)
                        : ModulePathUtil.getConfigJsonPath(module));
        if (configJsonVF == null) {
            return null;
        }
        return (JsonFile) PsiManager.getInstance(module.getProject()).findFile(configJsonVF);
    }

    @Nullable
    private static JsonObject getWrapperJsonObject(@NotNull Module module) {
        JsonFile configJsonFile = getPsiConfigJsonFile(module);
        // Assumes the file's top-level value is a JSON object. Any other first child fails the
        // cast.
        return configJsonFile != null ? (JsonObject) configJsonFile.getFirstChild() : null;
    }

    @Nullable
    private static JsonObject getAppOrDeviceConfigOrModuleObject(@NotNull Module module, @NotNull String type) {
        JsonObject wrapperJsonObject = getWrapperJsonObject(module);
        if (wrapperJsonObject == null) {
            return null;
        }
        JsonProperty appOrDeviceConfigOrModuleProperty = wrapperJsonObject.findProperty(type);
        // The value of "app", "deviceConfig" or "module" must be an object for the cast to
        // succeed. A missing key or a non-object value gives null.
        return appOrDeviceConfigOrModuleProperty != null
                && appOrDeviceConfigOrModuleProperty.getValue() instanceof JsonObject
                ? (JsonObject) appOrDeviceConfigOrModuleProperty.getValue() : null;
    }

    /**
     * get app json object in config.json
     *
     * @param module module
     * @return json object
     */
    @Nullable
    public static JsonObject getAppObject(@NotNull Module module) {
        return getAppOrDeviceConfigOrModuleObject(module, "app");
    }

    /**
     * get device config json object in config.json
     *
     * @param module module
     * @return json object
     */
    @Nullable
    public static JsonObject getDeviceConfigObject(@NotNull Module module) {
        return getAppOrDeviceConfigOrModuleObject(module, "deviceConfig");
    }

    /**
     * get module json object in config.json
     *
     * @param module module
     * @return json object
     */
    @Nullable
    public static JsonObject getModuleObject(@NotNull Module module) {
        return getAppOrDeviceConfigOrModuleObject(module, "module");
    }

    /**
     * get bundle name from config.json-app-bundleName
     *
     * @param module module
     * @return bundle name
     */
    @Nullable
    public static String getBundleName(@NotNull Module module) {
        JsonObject appObj = getAppObject(module);
        if (appObj == null) {
            return null;
        }
        JsonProperty bundleNameProperty = appObj.findProperty("bundleName");
        // A key with no value, as in an unfinished edit, counts as absent.
        if (bundleNameProperty == null || bundleNameProperty.getValue() == null) {
            return null;
        }
        // getText returns the literal with its quotes, for example "com.x", and unQuote strips
        // them.
        String bundleName = bundleNameProperty.getValue().getText();
        return StringsUtil.unQuote(bundleName);
    }

    /**
     * get package from config.json-module-package
     *
     * @param module module
     * @return package
     */
    @Nullable
    public static String getPackageName(@NotNull Module module) {
        JsonObject moduleObj = getModuleObject(module);
        if (moduleObj == null) {
            return null;
        }
        JsonProperty packageNameProperty = moduleObj.findProperty("package");
        if (packageNameProperty == null || packageNameProperty.getValue() == null) {
            return null;
        }
        String packageName = packageNameProperty.getValue().getText();
        return StringsUtil.unQuote(packageName);
    }

    // runs the lookup against the ohosTest config.json instead of the main one
    @Nullable
    private static synchronized String getFromOhosTest(Module module, @NotNull Function<Module, String> fuc) {
        // The flag is cleared when fuc returns or throws. Any ConfigJsonUtil lookup that fuc
        // makes in between sees the ohosTest file.
        runOhosTestMode();
        try {
            return fuc.apply(module);
        } finally {
            closeOhosTestMode();
        }
    }

    /**
     * get package from config.json-module-package for ohosTest
     *
     * @param module module
     * @return package
     */
    @Nullable
    public static String getOhosTestPackageName(@NotNull Module module) {
        return getFromOhosTest(module, ConfigJsonUtil::getPackageName);
    }
}
