/*
 * Gathers the settings of one virtual device: name, category, screen, RAM and ROM storage, input
 * style, camera, gyroscope flag, sensors and skin. The constructor builds each part with its own
 * defaults, and several setters and getters pass through to those parts. updateFrom copies values
 * into the existing part objects instead of swapping references, so callers holding the result of
 * getScreen or getInputStyle see the new values. RAM and ROM sizes are kept in megabytes and
 * turned into display strings on demand.
 */
package com.huawei.tools.idea.hvdmanager.hardware;

import java.io.File;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * Device Hardware class.
 * contains a screen config, storage config, device type and other hardware information
 *
 */
public class Hardware {
    private final Screen myScreen;
    private String myName;
    private DeviceType myDeviceType;
    private Camera myCamera;
    private final InputStyle myInputStyle;
    private final Storage myRamStorage;
    private final Storage myRomStorage;
    private boolean myGyroscopeEnable;
    private final Sensors mySensors;
    private Skin mySkin;

    public Hardware(String name) {
        this(name, DeviceType.PHONE);
    }

    public Hardware(String name, DeviceType type) {
        this.myName = name;
        this.myDeviceType = type;
        // A Screen built this way starts with Density.UNKNOWN, so its bucket is worked out later,
        // when getDensity is called; for 1080x2340 at 6.1 inches that comes to about 422.5 dpi,
        // which maps to DPI_420.
        this.myScreen = new Screen(6.1f, 1080, 2340);
        this.myInputStyle = new InputStyle();
        this.myCamera = new Camera();
        this.myGyroscopeEnable = true;
        this.mySkin = new Skin();
        // Both storages start at Storage's default of 2048 MB.
        this.myRamStorage = new Storage();
        this.myRomStorage = new Storage();
        this.mySensors = new Sensors();
    }

    /**
     * update hardware information from another hardware
     */
    public void updateFrom(Hardware hardware) {
        // The argument must not be null, because its fields are read directly. Sensors and skin
        // are left as they are. The screen recomputes its density from the copied width, height
        // and diagonal.
        this.myName = hardware.myName;
        this.myDeviceType = hardware.myDeviceType;
        this.myScreen.updateFrom(hardware.myScreen);
        this.myRamStorage.updateFrom(hardware.myRamStorage);
        this.myRomStorage.updateFrom(hardware.myRomStorage);
        this.myInputStyle.updateFrom(hardware.myInputStyle);
        this.myCamera.updateFrom(hardware.myCamera);
        this.myGyroscopeEnable = hardware.myGyroscopeEnable;
    }

    public Camera getCamera() {
        return this.myCamera;
    }

    public void setCamera(Camera camera) {
        this.myCamera = camera;
    }

    public String getName() {
        return this.myName;
    }

    public void setName(String name) {
        this.myName = name;
    }

    public DeviceType getDeviceType() {
        return this.myDeviceType;
    }

    public void setDeviceType(DeviceType type) {
        this.myDeviceType = type;
    }

    /**
     * Unmatched or null text falls back to PHONE, so this setter never leaves the type null. For
     * example, "tablet" gives TABLET, because the lookup ignores case.
     */
    public void setDeviceType(String typeInfo) {
        DeviceType type = getDeviceType(typeInfo);
        if (type != null) {
            this.myDeviceType = type;
        } else {
            this.myDeviceType = DeviceType.PHONE;
        }
    }

    public Screen getScreen() {
        return this.myScreen;
    }

    public String getResolution() {
        return this.myScreen.getScreenResolution();
    }

    /**
     * getDensity may first derive the bucket from size and diagonal. An unmatched screen returns
     * UNKNOWN's value rather than a number.
     */
    public String getDensity() {
        return this.myScreen.getDensity().getValue();
    }

    /**
     * Locale.ROOT keeps the decimal separator a dot, and one decimal place plus an inch mark turns
     * 6.1 into 6.1".
     */
    public String getScreenSize() {
        return String.format(Locale.ROOT, "%.1f\"", this.myScreen.getDiagonal());
    }

    /**
     * The two-argument Screen.setResolution only stores the new size; diagonal, density and custom
     * dpi stay as they were.
     */
    public void setResolution(int width, int height) {
        this.myScreen.setResolution(width, height);
    }

    /**
     * Screen.setDensity ignores zero or negative values.
     */
    public void setDensity(int dpi) {
        this.myScreen.setDensity(dpi);
    }

    public long getRamSize() {
        return this.myRamStorage.getSize();
    }

    public long getRomSize() {
        return this.myRomStorage.getSize();
    }

    /**
     * Exact multiples of 1024 MB are shown in GB: 2048 gives "2GB", 1536 gives "1536MB", and 0
     * gives "0GB".
     */
    public String getAppropriateRamSize() {
        long size = this.myRamStorage.getSize();
        if (size % 1024 == 0) {
            return String.valueOf(size / 1024) + "GB";
        } else {
            return String.valueOf(size) + "MB";
        }
    }

    public String getAppropriateRomSize() {
        long size = this.myRomStorage.getSize();
        if (size % 1024 == 0) {
            return String.valueOf(size / 1024) + "GB";
        } else {
            return String.valueOf(size) + "MB";
        }
    }

    /**
     * Zero or negative sizes are ignored, and the previous size is kept.
     */
    public void setRamSize(long size) {
        if (size > 0) {
            this.myRamStorage.setSize(size);
        }
    }

    public void setRomSize(long size) {
        if (size > 0) {
            this.myRomStorage.setSize(size);
        }
    }

    public InputStyle getInputStyle() {
        return this.myInputStyle;
    }

    public void setShowNavigationBar(boolean showNavigationBar) {
        this.myInputStyle.setShowNavigationBar(showNavigationBar);
    }

    public boolean isShowNavigationBar() {
        return this.myInputStyle.isShowNavigationBar();
    }

    /**
     * This flag is separate from the gyroscope flag in Sensors; changing one does not change the
     * other.
     */
    public void setGyroscopeEnable(boolean gyroscopeEnable) {
        this.myGyroscopeEnable = gyroscopeEnable;
    }

    public boolean isGyroscopeUsed() {
        return this.myGyroscopeEnable;
    }

    public Sensors getSensors() {
        return this.mySensors;
    }

    public Skin getSkin() {
        return this.mySkin;
    }

    public void setSkin(Skin skin) {
        this.mySkin = skin;
    }

    /**
     * Compares the text with each display label, ignoring case. A null or unmatched input returns
     * null.
     */
    @Nullable
    public DeviceType getDeviceType(String type) {
        for (DeviceType deviceType : DeviceType.values()) {
            if (deviceType.toString().equalsIgnoreCase(type)) {
                return deviceType;
            }
        }
        return null;
    }

    /**
     * The skin name is fixed at construction and defaults to "Default"; the skin file stays null
     * until setSkinFile is called.
     */
    public static class Skin {
        private File mySkinFile;
        private final String mySkinName;

        public Skin() {
            this("Default");
        }

        public Skin(String skinName) {
            this.mySkinName = skinName;
        }

        public File getSkinFile() {
            return this.mySkinFile;
        }

        public void setSkinFile(File skinFile) {
            mySkinFile = skinFile;
        }

        public String getSkinName() {
            return this.mySkinName;
        }
    }
}
