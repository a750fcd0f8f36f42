/*
 * Collects the HAP package paths and the target device names listed in hapInfo.json in a module's
 * HAP output folder. parseHapInfoJson reads the file as a JSON array of objects, each holding
 * hapPath and device strings. It appends them to two lists kept in step, so index i of both lists
 * describes one package.
 */
package com.huawei.harmony.run;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.huawei.harmony.utils.DebuggerUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class ParseJson {
    private static final Logger LOG = Logger.getInstance(ParseJson.class);
    /**
     * Never cleared, so calling parseHapInfoJson twice on one instance appends a second copy of
     * every entry.
     */
    private List<String> hapPaths = new ArrayList<>();
    private List<String> devicesName = new ArrayList<>();

    public void parseHapInfoJson(Project project, LaunchAppInfo launchAppInfo) {
        String path = Paths.get(launchAppInfo.getBuildPath(), "hapInfo.json").toString();
        File jsonFile = new File(path);
        // A missing file is not an error; the lists simply stay as they were.
        if (!jsonFile.exists()) {
            return;
        }
        JsonParser parser = new JsonParser();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8));) {
            JsonArray arr = (JsonArray) parser.parse(reader);
            for (JsonElement ele : arr) {
                JsonObject obj = ele.getAsJsonObject();
                JsonElement hapPath = obj.get("hapPath");
                JsonElement device = obj.get("device");
                String hapPathStr = hapPath.getAsString();
                String deviceName = device.getAsString();
                hapPaths.add(hapPathStr);
                devicesName.add(deviceName);
            }
        } catch (IOException | JsonSyntaxException e) {
            // On a read or syntax error the entries already appended stay, and the user is asked
            // to check the file.
            LOG.warn(e.getMessage());
            DebuggerUtils.notifyError("Verify content of the hapInfo.json file.", project);
        }
    }

    public List<String> getHapPaths() {
        return hapPaths;
    }

    public List<String> getDevicesName() {
        return devicesName;
    }
}
