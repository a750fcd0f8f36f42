/*
 * Reads a JSON configuration file once, in the constructor, and exposes the package string found
 * under its module object. The constructor caches the module object and getPackage only reads that
 * cache. A missing file, bad JSON, an absent module object or an absent package all give an empty
 * string rather than an exception.
 */
package com.huawei.histudio.zidl.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ConfigJson {
    private static final String ATTR_PACKAGE = "package";
    private static final String ATTR_MODULE = "module";
    private static final Logger LOG = Logger.getInstance(ConfigJson.class);
    private File configFile;
    private JSONObject rootObj;
    private JSONObject moduleObj;

    public ConfigJson(File configurePath) {
        configFile = configurePath;
        try {
            String string = new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8);
            // OrderedField keeps the keys of the parsed object in file order.
            rootObj = JSON.parseObject(string, Feature.OrderedField);
            if (rootObj != null) {
                moduleObj = rootObj.getJSONObject(ATTR_MODULE);
            }
        } catch (IOException | JSONException e) {
            // Only the message is logged. The fields stay null, so getPackage returns an empty
            // string.
            LOG.warn(e.getMessage());
        }
    }

    public String getPackage() {
        if (moduleObj == null) {
            return "";
        }
        String packageString = moduleObj.getString(ATTR_PACKAGE);
        if (packageString == null) {
            return "";
        }
        return packageString;
    }
}
