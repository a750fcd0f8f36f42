/*
 * Lazily created singleton that gathers device templates from three sources and caches each in its
 * own list: bundled IDE defaults read from a JSON resource, a default template list file, and a
 * user JSON file, both files under a per-OS folder in the user's home. Construction seeds the
 * default list file from the bundled devices when that file does not yet exist. Reads go through
 * DeviceTemplateParse. Creating, editing and deleting user templates go through
 * DeviceTemplateWriter against the user file. A cache counts as unloaded while it is empty, and
 * clearAllCaches resets all three.
 */
package com.huawei.tools.idea.hvdmanager.model;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DeviceTemplateManager {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile DeviceTemplateManager myInstance;

    private static final Logger LOG = Logger.getInstance(DeviceTemplateManager.class);
    private final DeviceTemplateParse myDeviceParse;
    private final DeviceTemplateWriter myDeviceWriter;

    /**
     * Empty means not yet loaded, so a source that parses to zero devices is read again on every
     * call.
     */
    private List<Device> myIdeDefaultDevices = new ArrayList<>();
    private List<Device> myCustomDevices = new ArrayList<>();
    private List<Device> myDefaultDevices = new ArrayList<>();

    private DeviceTemplateManager() {
        myDeviceParse = new DeviceTemplateParse();
        myDeviceWriter = new DeviceTemplateWriter();
        initDefaultTemplate();
    }

    public static DeviceTemplateManager getInstance() {
        if (myInstance == null) {
            synchronized (DeviceTemplateManager.class) {
                if (myInstance == null) {
                    myInstance = new DeviceTemplateManager();
                }
            }
        }
        return myInstance;
    }

    /**
     * Empty or null text is ignored; otherwise the text is logged as a warning and shown as an
     * error notification in the "hdm" group.
     */
    private static void notificationError(String info) {
        if (StringUtil.isNotEmpty(info)) {
            LOG.warn(String.format(Locale.ROOT, "local emulator: %s", info));
            Notification notification = new Notification("hdm",
                    "template manager",
                    info,
                    NotificationType.ERROR
            );
            Notifications.Bus.notify(notification);
        }
    }

    /**
     * Runs once per instance, from the constructor. An existing templates.list is left untouched,
     * so seeding happens only when the file is absent.
     */
    private void initDefaultTemplate() {
        String rootPath = getDeviceRootPath();
        File defaultDevice = new File(rootPath, "templates/templates.list");
        LOG.info(String.format(Locale.ROOT, "local emulator: check templates file path : %s", rootPath));
        if (defaultDevice.exists()) {
            return;
        }

        LOG.info("local emulator: init ide default templates file ");
        // The read action must come first, because the write action below iterates
        // myIdeDefaultDevices; if the bundled resource failed to load, that list is empty and an
        // empty templates.list is left behind.
        ApplicationManager.getApplication().runReadAction(() -> {
            getIdeDefaultDevices();
        });

        ApplicationManager.getApplication().runWriteAction(() -> {
            FileUtil.createIfDoesntExist(defaultDevice);
            try {
                String canonicalPath = defaultDevice.getCanonicalPath();
                myIdeDefaultDevices.forEach(device -> myDeviceWriter.addDevice(device, canonicalPath));
            } catch (IOException e) {
                notificationError(String.format(Locale.ROOT, "init IDE default templates file failed. please check %s", rootPath));
                // Deleting the new file lets a later start retry the seeding, since an existing
                // file would stop it.
                FileUtil.delete(defaultDevice);
            }
        });
    }

    /**
     * The next call to each getter reloads its list from its source.
     */
    public void clearAllCaches() {
        myIdeDefaultDevices.clear();
        myDefaultDevices.clear();
        myCustomDevices.clear();
    }

    /**
     * 获取 IDE 默认支持的设备列表
     */
    private List<Device> getIdeDefaultDevices() {
        // Loaded once from the bundled phone.json resource; the cached list itself is returned,
        // not a copy.
        if (myIdeDefaultDevices.size() == 0) {
            try (InputStream deviceInfoStream = DeviceTemplateParse.class.getResourceAsStream("/devices/phone.json")) {
                List<Device> devices = myDeviceParse.parse(deviceInfoStream);
                myIdeDefaultDevices.addAll(devices);
            } catch (IOException e) {
                notificationError("get ide default device error");
            }
        }
        return myIdeDefaultDevices;
    }

    /**
     * 获取默认设备列表
     *
     * @return List<Device>
     */
    public List<Device> getDefaultDevices() {
        // Every device from templates.list is flagged default before caching; user templates keep
        // the false they get at construction.
        if (myDefaultDevices.size() == 0) {
            myDefaultDevices.clear();
            String defaultDevicePath = getDefaultDevicePath();
            if (StringUtil.isNotEmpty(defaultDevicePath)) {
                File defaultDeviceFile = new File(defaultDevicePath);
                if (defaultDeviceFile.exists()) {
                    List<Device> devices = myDeviceParse.parse(defaultDeviceFile);
                    devices.forEach(device -> device.setDefault(true));
                    myDefaultDevices.addAll(devices);
                }
            }
        }
        return myDefaultDevices;
    }

    /**
     * 获取自定义设备列表
     * @return List<Device>
     */
    public List<Device> getCustomDevices(boolean forceRefresh) {
        // forceRefresh rereads user.json even when the cache is filled, so templates written
        // through the writer show up. The cached list object is cleared and refilled in place.
        if (forceRefresh || myCustomDevices.size() == 0) {
            myCustomDevices.clear();
            String customFilePath = getCustomFilePath();
            if (StringUtil.isNotEmpty(customFilePath)) {
                File customDeviceJsonFile = new File(customFilePath);
                if (customDeviceJsonFile.exists()) {
                    List<Device> devices = myDeviceParse.parse(customDeviceJsonFile);
                    myCustomDevices.addAll(devices);
                }
            }
        }
        return myCustomDevices;
    }

    /**
     * 获取全部设备列表（IDE默认支持 + 自定义 + 默认）
     *
     * @return List<Device>
     */
    public List<Device> getDevices() {
        // Order is IDE defaults, then user templates, then default-list templates. User templates
        // are always reread, and the other two come from cache. The outer list is new, but its
        // Device objects are the cached ones, so changing a device changes the cache.
        List<Device> devices = new ArrayList<>();
        List<Device> ideDefaultDevices = getIdeDefaultDevices();
        List<Device> customDevices = getCustomDevices(true);
        List<Device> defaultDevices = getDefaultDevices();
        devices.addAll(ideDefaultDevices);
        devices.addAll(customDevices);
        devices.addAll(defaultDevices);
        return devices;
    }

    /**
     * Names repeated across sources count once; for example, a bundled device that was also
     * written into templates.list appears a single time.
     */
    public Set<String> getAllDeviceName() {
        Set<String> names = new HashSet<>();
        List<Device> devices = getDevices();
        devices.forEach(device -> names.add(device.getName()));
        return names;
    }

    /**
     * Windows, macOS and every other OS each get their own fixed folder under user.home; the path
     * is normalised but not created here.
     */
    private String getDeviceRootPath() {
        String userHome = System.getProperty("user.home");
        Path path;
        if (SystemInfo.isWindows) {
            path = Paths.get(userHome, "AppData", "Local", "Huawei", "HarmonyOSEmulator");
        } else if (SystemInfo.isMac) {
            path = Paths.get(userHome, ".Huawei", "HarmonyOSEmulator");
        } else {
            path = Paths.get(userHome, ".deveco", "hdm");
        }
        return path.normalize().toString();
    }

    /**
     * Creates an empty user.json when it is missing. Returns "" when the file still does not exist
     * or its canonical path cannot be resolved.
     */
    private String getCustomFilePath() {
        String rootPath = getDeviceRootPath();
        File customDeiceJsonFile = new File(rootPath, "templates/user.json");
        if (!customDeiceJsonFile.exists()) {
            FileUtil.createIfDoesntExist(customDeiceJsonFile);
        }

        if (customDeiceJsonFile.exists()) {
            try {
                return customDeiceJsonFile.getCanonicalPath();
            } catch (IOException e) {
                notificationError("cannot find custom emulator templates file");
            }
        }
        return "";
    }

    /**
     * Unlike getCustomFilePath, this never creates the file; "" means no default list is present.
     */
    private String getDefaultDevicePath() {
        String rootPath = getDeviceRootPath();
        File defaultDevice = new File(rootPath, "templates/templates.list");
        if (defaultDevice.exists()) {
            try {
                return defaultDevice.getCanonicalPath();
            } catch (IOException e) {
                notificationError(String.format(Locale.ROOT, "cannot find default emulator templates file in %s", rootPath));
            }
        }
        return "";
    }

    /**
     * Edit, create and delete all resolve user.json first, and do nothing, without telling the
     * caller, when it cannot be found or created.
     */
    public void editDeviceTemplate(Device device) {
        String customFilePath = getCustomFilePath();
        if (StringUtil.isNotEmpty(customFilePath) && FileUtil.exists(customFilePath)) {
            myDeviceWriter.editDevice(device, customFilePath);
        }
    }

    public void createDeviceTemplate(Device device) {
        String customFilePath = getCustomFilePath();
        if (StringUtil.isNotEmpty(customFilePath) && FileUtil.exists(customFilePath)) {
            LOG.info(String.format(Locale.ROOT, "local emulator: create %s device template in %s", device.getName(), customFilePath));
            myDeviceWriter.addDevice(device, customFilePath);
        }
    }

    public void deleteDeviceTemplate(Device device) {
        String customFilePath = getCustomFilePath();
        if (StringUtil.isNotEmpty(customFilePath) && FileUtil.exists(customFilePath)) {
            LOG.info(String.format(Locale.ROOT, "local emulator: delete %s device template from %s",
                    device.getName(), customFilePath));
            myDeviceWriter.deleteDevice(device, customFilePath);
        }
    }
}
