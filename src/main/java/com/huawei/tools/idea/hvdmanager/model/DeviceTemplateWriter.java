/*
 * Keeps a JSON file holding an array of device objects in step with Device models. Each public
 * method reads the whole array, changes it in memory and writes the whole array back. Entries are
 * matched by comparing their vmtemplateUuid value with the device's UUID. Reading runs inside an
 * IDE read action and writing inside a write action. setDeviceJson is the one place that maps a
 * Device's hardware, screen, orientation and image onto JSON keys, and it is used both to fill a
 * new entry and to overwrite an existing one.
 */
package com.huawei.tools.idea.hvdmanager.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.huawei.tools.idea.hvdmanager.hardware.Camera;
import com.huawei.tools.idea.hvdmanager.hardware.Hardware;
import com.huawei.tools.idea.hvdmanager.hardware.Screen;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class DeviceTemplateWriter {
    private static final Logger LOG = Logger.getInstance(DeviceTemplateWriter.class);
    /**
     * Key under which each entry's identity is stored; setDeviceJson writes it from the device
     * UUID and every lookup compares against it.
     */
    private static final String VMTEMPLATE_UUID = "vmtemplateUuid";

    /**
     * Only the first entry whose UUID matches is touched; if none matches, or the file is blank,
     * missing or unreadable, nothing is written.
     */
    public void editDevice(Device device, String filePath) {
        Objects.requireNonNull(device, "device should not be null");
        List<JSONObject> jsonObjectList = getDeviceInfo(filePath);
        if (CollectionUtils.isEmpty(jsonObjectList)) {
            return;
        }
        for (int i = 0; i < jsonObjectList.size(); i++) {
            JSONObject hvdJson = jsonObjectList.get(i);
            if (hvdJson.get(VMTEMPLATE_UUID).equals(device.getUUID())) {
                // setDeviceJson may already have put some fields before returning false; the file
                // is then not rewritten, so the entry on disk stays as it was.
                if (setDeviceJson(hvdJson, device)) {
                    writeJson(jsonObjectList, filePath);
                }
                return;
            }
        }
    }

    /**
     * Inserts the new entry right after the parent's entry when a parent is given and found,
     * otherwise appends it at the end.
     */
    public void addDevice(Device deviceInfo, String filePath, Device deviceParent) {
        if (deviceInfo == null) {
            return;
        }

        List<JSONObject> jsonObjectList = getDeviceInfo(filePath);
        // Null means the read failed; an empty list (no file yet) still lets the first device be
        // added, and writeJson then creates the file.
        if (jsonObjectList == null) {
            return;
        }
        // Stays -1 unless the parent is found; for example, a parent at position 2 gives index 3,
        // so the new entry lands directly after it.
        int index = -1;
        if (deviceParent != null) {
            for (int i = 0; i < jsonObjectList.size(); i++) {
                JSONObject hvdJson = jsonObjectList.get(i);
                // The scan stops at whichever comes first: an entry already carrying the new UUID
                // aborts the add, while the parent's entry fixes the insert position.
                if (hvdJson.get(VMTEMPLATE_UUID).equals(deviceInfo.getUUID())) {
                    LOG.warn("The vmtemplateUuid already exists.");
                    return;
                }
                if (hvdJson.get(VMTEMPLATE_UUID).equals(deviceParent.getUUID())) {
                    index = i + 1;
                    break;
                }
            }
        }
        // An ordered object, so keys are written in the order setDeviceJson puts them.
        JSONObject hvdInfo = new JSONObject(true);
        if (setDeviceJson(hvdInfo, deviceInfo)) {
            if (index == -1) {
                jsonObjectList.add(hvdInfo);
            } else {
                jsonObjectList.add(index, hvdInfo);
            }
            writeJson(jsonObjectList, filePath);
        }
    }

    public void addDevice(Device deviceInfo, String filePath) {
        this.addDevice(deviceInfo, filePath, null);
    }

    /**
     * Removes only the first entry with a matching UUID, then rewrites the file and logs the
     * device name.
     */
    public void deleteDevice(Device deviceInfo, String filePath) {
        if (deviceInfo == null) {
            return;
        }
        List<JSONObject> jsonObjectList = getDeviceInfo(filePath);
        if (CollectionUtils.isEmpty(jsonObjectList)) {
            return;
        }
        for (int i = 0; i < jsonObjectList.size(); i++) {
            JSONObject hvdJson = jsonObjectList.get(i);
            if (hvdJson.get(VMTEMPLATE_UUID).equals(deviceInfo.getUUID())) {
                // Returning right after the removal keeps the index loop from going on over a
                // shifted list.
                jsonObjectList.remove(i);
                writeJson(jsonObjectList, filePath);
                LOG.info(String.format(Locale.ENGLISH, "deleted %s device successfully", deviceInfo.getName()));
                return;
            }
        }
    }

    /**
     * Returns an empty list for a blank path, a missing file or an empty file, and null for a read
     * error, which is logged.
     * OrderedField keeps each object's key order, so a rewrite keeps the order found in the file.
     */
    private List<JSONObject> getDeviceInfo(String filePath) {
        List<JSONObject> jsonObjectList = new ArrayList<>();
        if (StringUtils.isBlank(filePath)) {
            return jsonObjectList;
        }
        File configFile = new File(filePath);
        if (!(configFile).exists()) {
            return jsonObjectList;
        }
        Computable<List<JSONObject>> objectComputable = () -> {
            try {
                // A file holding the JSON literal null parses to null and is turned into an empty
                // list here.
                List<JSONObject> parsed = JSON.parseObject(FileUtil.loadFile(configFile), List.class, Feature.OrderedField);
                return parsed == null ? jsonObjectList : parsed;
            } catch (IOException e) {
                LOG.warn(e.getMessage());
            }
            return null;
        };
        return ApplicationManager.getApplication().runReadAction(objectComputable);
    }

    /**
     * Overwrites the whole file with the pretty-printed array as UTF-8 inside a write action; an
     * IOException is only logged, so callers get no signal that the write did not happen.
     */
    private void writeJson(List<JSONObject> jsonObjectList, String filePath) {
        ApplicationManager.getApplication().runWriteAction(() -> {
            try {
                Files.write(Paths.get(filePath), JSON.toJSONString(jsonObjectList, SerializerFeature.PrettyFormat).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                LOG.warn(e.getMessage());
            }
        });
    }

    /**
     * Puts every device field into the given object, overwriting keys already present and leaving
     * other keys alone. Returns false as soon as hardware, camera, screen or boot orientation is
     * null; fields put before that check stay in the object.
     */
    private boolean setDeviceJson(JSONObject deviceJson, Device deviceInfo) {
        Hardware hardware = deviceInfo.getHardware();
        if (hardware == null) {
            return false;
        }
        Camera camera = hardware.getCamera();
        if (camera == null) {
            return false;
        }
        deviceJson.put("frontCamera", camera.isUseFrontCamera());
        deviceJson.put("backCamera", camera.isUseBackCamera());
        Screen screen = hardware.getScreen();
        if (screen == null) {
            return false;
        }
        deviceJson.put("resolutionWidth", screen.getWidth());
        deviceJson.put("resolutionHeight", screen.getHeight());
        deviceJson.put("diagonalSize", screen.getDiagonal());
        deviceJson.put("density", screen.getDpi());
        deviceJson.put("name", deviceInfo.getName());
        Device.DeviceBootOrientation orientation = deviceInfo.getDeviceBootOrientation();
        if (orientation == null) {
            return false;
        }
        deviceJson.put("orientation", orientation.getValue());
        deviceJson.put("navbar", hardware.isShowNavigationBar());
        deviceJson.put(VMTEMPLATE_UUID, deviceInfo.getUUID());
        deviceJson.put("deviceType", hardware.getDeviceType().getValue());
        deviceJson.put("datadiskSize", hardware.getRomSize());
        deviceJson.put("sensorGyro", hardware.isGyroscopeUsed());
        deviceJson.put("memoryRamSize", hardware.getRamSize());
        deviceJson.put("procNumber", deviceInfo.getCpuCore());
        // Image data goes in before description, so in a new ordered object the systemImage key
        // comes before description.
        setImageJSONObject(deviceJson, deviceInfo);
        deviceJson.put("description", deviceInfo.getDescription());
        return true;
    }

    /**
     * Skipped entirely when there is no image or its UUID is empty, which leaves any existing
     * systemImage entry unchanged.
     */
    private void setImageJSONObject(JSONObject deviceJson, Device deviceInfo) {
        SystemImage systemImage = deviceInfo.getSystemImage();
        if (systemImage != null && StringUtil.isNotEmpty(systemImage.getUUID())) {
            // Reusing the existing nested object keeps the keys this method does not set; a fresh
            // ordered object is used only when the entry had none.
            JSONObject systemImageInfo = deviceJson.getJSONObject("systemImage");
            if (systemImageInfo == null) {
                systemImageInfo = new JSONObject(true);
            }
            systemImageInfo.put("imageUuid", systemImage.getUUID());
            systemImageInfo.put("description", systemImage.getDescription());
            systemImageInfo.put("date", systemImage.getDate());
            systemImageInfo.put("versionNumber", systemImage.getVersion());
            systemImageInfo.put("imageSize", systemImage.getImageSize());
            systemImageInfo.put("name", systemImage.getName());
            systemImageInfo.put("imageHash", systemImage.getImageHash());
            systemImageInfo.put("imageName", systemImage.getImageName());
            systemImageInfo.put("harmonyVersion", systemImage.getHarmonyVersion());
            systemImageInfo.put("harmonyApi", systemImage.getHarmonyApi());
            systemImageInfo.put("emuiVersion", systemImage.getEmuiVersion());
            deviceJson.put("systemImage", systemImageInfo);
        }
    }
}
