/*
 * Builds the one-line summary text of a package once, at construction. The constructors differ by
 * source: the no-argument one gives empty text, a pack info lists each hap with its devices, and a
 * config.json gives bundle, version and devices.
 */
package com.huawei.editor.archive;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.editor.viewer.PackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The summary shown above a package's tree: the haps of an app and their devices from pack.info, or a hap's bundle,
 * version and devices from its config.json.
 */
public class HarmonyFileInfo {
    private final String appInfoText;

    public HarmonyFileInfo() {
        appInfoText = "";
    }

    public HarmonyFileInfo(PackInfo packInfo) {
        List<String> packages = new ArrayList<>();
        if (packInfo != null && packInfo.getPackages() != null) {
            for (HapInfoInPackInfo hap : packInfo.getPackages()) {
                // For example, a hap "entry" with device types phone and tablet becomes "entry
                // (phone, tablet)".
                packages.add(hap.getName() + " (" + String.join(", ", hap.getDeviceType()) + ")");
            }
        }
        // A null pack info or no haps gives empty text rather than a bare label.
        appInfoText = packages.isEmpty() ? "" : "Packages: " + String.join("; ", packages);
    }

    public HarmonyFileInfo(JSONObject configJson) {
        JSONObject app = configJson.getJSONObject("app");
        JSONObject module = configJson.getJSONObject("module");
        // A missing app or module leaves version and devices null, so those parts are skipped
        // below.
        JSONObject version = app == null ? null : app.getJSONObject("version");
        JSONArray devices = module == null ? null : module.getJSONArray("deviceType");
        List<String> parts = new ArrayList<>();
        if (app != null && app.getString("bundleName") != null) {
            parts.add("Bundle: " + app.getString("bundleName"));
        }
        if (version != null && version.getString("name") != null) {
            parts.add("Version: " + version.getString("name"));
        }
        if (devices != null && !devices.isEmpty()) {
            parts.add("Devices: " + String.join(", ", devices.toJavaList(String.class)));
        }
        // Parts are joined by four spaces, and with no parts the text is empty.
        appInfoText = String.join("    ", parts);
    }

    public String getAppInfoText() {
        return appInfoText;
    }
}
