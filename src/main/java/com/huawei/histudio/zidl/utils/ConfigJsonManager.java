/*
 * Finds a module's config.json and decides from its module.deviceType array whether the module
 * targets liteWearable or smartVision devices. isLiteDeviceModule(File) parses the file into the
 * rootObj and moduleObj fields. The no-argument isLiteDeviceModule and getDeviceType only read
 * moduleObj, so on a fresh instance they see data only after the file-taking overload has run.
 */
package com.huawei.histudio.zidl.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.stream.Collectors;

public class ConfigJsonManager {
    private static final String CONFIG_JSON = "config.json";
    private static final String FD_SRC = "src";
    private static final String FD_MAIN = "main";
    private static final String ATTR_DEVICE_TYPE = "deviceType";
    private static final String LITE_WEARABLE = "liteWearable";
    private static final String SMART_VISION = "smartVision";
    private static final String ATTR_MODULE = "module";
    private static final String COMMA = ",";
    private static final Logger LOG = Logger.getInstance(ConfigJsonManager.class);
    private JSONObject rootObj;
    private JSONObject moduleObj;

    /**
     * Builds the path <module path>/src/main/config.json, for example
     * /proj/entry/src/main/config.json, without checking that the file exists. A null module, or
     * one with no module file, is rejected with IllegalArgumentException.
     */
    public static File getConfigJsonFile(Module module) {
        if (ModuleUtil.isNullModule(module)) {
            throw new IllegalArgumentException("module is illegal.");
        }
        String modulePath = ModuleUtil.getModulePath(module);
        return Paths.get(modulePath, FD_SRC, FD_MAIN, CONFIG_JSON).toFile();
    }

    /**
     * check if the module is liteWearable or smartVision module by deviceType of config.json
     *
     * @param jsonFile the config.json file
     * @return true if it is liteWearable or smartVision module, else return false
     */
    public boolean isLiteDeviceModule(File jsonFile) {
        try {
            String string = new String(Files.readAllBytes(jsonFile.toPath()), StandardCharsets.UTF_8);
            this.rootObj = JSON.parseObject(string);
            if (this.rootObj != null) {
                moduleObj = this.rootObj.getJSONObject(ATTR_MODULE);
            }
        } catch (IOException | JSONException e) {
            // A read or parse failure is only logged, and the device check below still runs on
            // whatever moduleObj holds.
            LOG.warn(e.getMessage());
        }
        return isLiteDeviceModule();
    }

    public boolean isLiteDeviceModule() {
        // The test is a substring match on the comma-joined device types. For example,
        // "phone,liteWearable" contains liteWearable and gives true, while an empty string gives
        // false.
        return getDeviceType().contains(LITE_WEARABLE) || getDeviceType().contains(SMART_VISION);
    }

    public String getDeviceType() {
        if (moduleObj == null) {
            return "";
        }
        JSONArray deviceTypes = moduleObj.getJSONArray(ATTR_DEVICE_TYPE);
        if (deviceTypes == null) {
            return "";
        }
        // Each array entry is turned into text with toString and the entries are joined with
        // commas, so ["phone","tablet"] becomes "phone,tablet".
        return deviceTypes.stream().map(Object::toString)
                .collect(Collectors.joining(COMMA));
    }
}
