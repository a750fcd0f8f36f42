/*
 * Turns template JSON into Device objects. Both public entry points read the whole source into a
 * string and hand it to one private parser. That parser expects a top-level array of device
 * objects and, in array order, builds a Hardware, a SystemImage and then a Device for each
 * element. Unreadable or empty input, or text that fastjson rejects with JSONException while
 * parsing the array, gives an empty list instead of an exception.
 */
package com.huawei.tools.idea.hvdmanager.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.tools.idea.hvdmanager.hardware.Camera;
import com.huawei.tools.idea.hvdmanager.hardware.Hardware;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DeviceTemplateParse {
    private final static Logger LOG = Logger.getInstance(DeviceTemplateParse.class);

    /**
     * A missing file or a read failure leaves data empty, so the caller gets an empty list and
     * only a warning is logged.
     */
    public List<Device> parse(File jsonFile) {
        String data = "";
        if (jsonFile.exists()) {
            try {
                data = FileUtil.loadFile(jsonFile);
            } catch (IOException e) {
                LOG.warn("load local emulator device config file error");
            }
        }
        return parse(data);
    }

    /**
     * loadTextAndClose closes the stream; a read failure is logged and yields an empty list.
     */
    public List<Device> parse(InputStream inputStream) {
        String data = "";
        try {
            data = FileUtil.loadTextAndClose(inputStream);
        } catch (IOException e) {
            LOG.warn("read data from inputStream resource failed");
        }
        return parse(data);
    }

    private List<Device> parse(String data) {
        List<Device> devices = new ArrayList<>();
        if (StringUtil.isEmpty(data)) {
            return devices;
        }
        JSONArray deviceObjectArray;
        try {
            deviceObjectArray = JSON.parseArray(data);
        } catch (JSONException e) {
            LOG.warn("parse emulator device config data failed");
            return devices;
        }
        if (deviceObjectArray == null) {
            return devices;
        }
        // For each element, the camera, screen and other hardware keys are put into Hardware
        // before the Device is built, so the Device constructor can copy the camera enable flags
        // from it.
        for (int i = 0; i < deviceObjectArray.size(); i++) {
            JSONObject deviceObject = deviceObjectArray.getJSONObject(i);
            String deviceName = deviceObject.getString("name");
            Hardware hardwareInfo = new Hardware(deviceName);
            String deviceTypeInfo = deviceObject.getString("deviceType");
            hardwareInfo.setDeviceType(deviceTypeInfo);
            addCameraInfo(deviceObject, hardwareInfo);
            addScreenInfo(deviceObject, hardwareInfo);
            // navbar, datadiskSize, memoryRamSize and sensorGyro are unboxed from fastjson wrapper
            // values into primitives, so an entry lacking any of them throws NullPointerException
            // out of parse and no list is returned.
            boolean navbar = deviceObject.getBoolean("navbar");
            hardwareInfo.setShowNavigationBar(navbar);
            int romSize = deviceObject.getInteger("datadiskSize");
            hardwareInfo.setRomSize(romSize);
            int ramSize = deviceObject.getInteger("memoryRamSize");
            hardwareInfo.setRamSize(ramSize);
            boolean useGyroscope = deviceObject.getBoolean("sensorGyro");
            hardwareInfo.setGyroscopeEnable(useGyroscope);
            SystemImage systemImage = createSystemImage(deviceObject);

            Device device = new Device(deviceName, hardwareInfo, systemImage);
            String orientationInfo = deviceObject.getString("orientation");
            // Orientation text is matched case-insensitively, and missing or unknown values become
            // PORTRAIT.
            device.setDeviceBootOrientation(orientationInfo);

            // procNumber is unboxed when passed to setCpuCore, so it is also required.
            Integer procNumber = deviceObject.getInteger("procNumber");
            device.setCpuCore(procNumber);

            String description = deviceObject.getString("description");
            device.setDescription(description);

            // vmtemplateUuid becomes the Device UUID, kept apart from the system image's
            // imageUuid.
            String uuid = deviceObject.getString("vmtemplateUuid");
            device.setUUID(uuid);

            devices.add(device);
        }
        return devices;
    }

    /**
     * The hardware must already hold a Camera, since it is used without a null check; frontCamera
     * is unboxed into a primitive and so must be present.
     */
    private void addCameraInfo(JSONObject deviceObject, Hardware hardwareInfo) {
        boolean hasFrontCamera = deviceObject.getBoolean("frontCamera");
        Boolean hasBackCamera = deviceObject.getBoolean("backCamera");
        Camera camera = hardwareInfo.getCamera();
        camera.setUseBackCamera(hasBackCamera);
        camera.setUseFrontCamera(hasFrontCamera);
    }

    /**
     * diagonalSize is optional and, when absent, leaves the screen's existing diagonal; a missing
     * density becomes 0 through getIntValue. Both resolution keys are unboxed and required.
     */
    private void addScreenInfo(JSONObject deviceObject, Hardware hardwareInfo) {
        Double diagonalSize = deviceObject.getDouble("diagonalSize");
        int resolutionWidth = deviceObject.getInteger("resolutionWidth");
        int resolutionHeight = deviceObject.getInteger("resolutionHeight");
        int density = deviceObject.getIntValue("density");
        if (diagonalSize != null) {
            hardwareInfo.getScreen().setDiagonal(diagonalSize);
        }
        hardwareInfo.setResolution(resolutionWidth, resolutionHeight);
        hardwareInfo.setDensity(density);
    }

    @NotNull
    private SystemImage createSystemImage(JSONObject deviceObject) {
        JSONObject systemImageObject = deviceObject.getJSONObject("systemImage");
        SystemImage systemImage = new SystemImage();
        if (systemImageObject != null && !systemImageObject.isEmpty()) {
            String name = systemImageObject.getString("name");
            systemImage.setName(name);

            String harmonyApi = systemImageObject.getString("harmonyApi");
            systemImage.setHarmonyApi(harmonyApi);

            String uuid = systemImageObject.getString("imageUuid");
            systemImage.setUUID(uuid);
            String date = systemImageObject.getString("date");
            systemImage.setDate(date);
            String version = systemImageObject.getString("versionNumber");
            systemImage.setVersion(version);

            Integer ovaSize = systemImageObject.getInteger("imageSize");
            systemImage.setImageSize(ovaSize);
            String ovaName = systemImageObject.getString("imageName");
            systemImage.setImageName(ovaName);
            String ovaHash = systemImageObject.getString("imageHash");
            systemImage.setImageHash(ovaHash);

            String emuiVersion = systemImageObject.getString("emuiVersion");
            systemImage.setEmuiVersion(emuiVersion);
            String harmonyVersion = systemImageObject.getString("harmonyVersion");
            systemImage.setHarmonyVersion(harmonyVersion);

            String description = systemImageObject.getString("description");
            systemImage.setDescription(description);
            return systemImage;
        }
        return new SystemImage();
    }
}
