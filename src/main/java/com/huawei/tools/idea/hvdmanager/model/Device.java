/*
 * Models one emulator device template: its name, hardware, system image, boot orientation, two
 * cameras, network mode and performance settings, plus a description, a UUID and a flag marking
 * entries from the default template list. The template parser builds Devices from JSON, and the
 * manager hands them out. cloneFrom gives a copy whose camera, performance and hardware values are
 * copied into the copy's own objects, while the system image reference is shared. The nested enums
 * map each choice to a fixed string.
 */
package com.huawei.tools.idea.hvdmanager.model;

import com.huawei.tools.idea.hvdmanager.hardware.Camera;
import com.huawei.tools.idea.hvdmanager.hardware.Hardware;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Device {
    @NotNull
    private String myName;
    @NotNull
    private Hardware myHardware;
    private SystemImage mySystemImage;
    private DeviceBootOrientation myDeviceBootOrientation;
    private CameraMode frontCamera;
    private CameraMode backCamera;
    private NetWorkMode myNetWorkMode;
    private final Performance myPerformance;

    private String myDescription;
    private String myUUID;
    /**
     * True only for devices loaded from the default template list, because the manager sets it
     * after parsing; every other device keeps false.
     */
    private boolean myDefault = false;

    /**
     * A null hardware is replaced by a fresh Hardware, so myHardware is never null after
     * construction. Both cameras start disabled with config NONE, and only their enable flags are
     * then taken from the hardware's Camera, when it has one. Orientation defaults to PORTRAIT,
     * network to NAT, and performance to graphics on, QUICK boot and two cores.
     */
    public Device(String name, Hardware hardware, SystemImage systemImage) {
        myName = name;
        if (hardware == null) {
            myHardware = new Hardware("new Device");
        } else {
            myHardware = hardware;
        }

        mySystemImage = systemImage;
        frontCamera = new CameraMode(false, CameraMode.NONE);
        backCamera = new CameraMode(false, CameraMode.NONE);
        myDeviceBootOrientation = DeviceBootOrientation.PORTRAIT;
        Camera camera = myHardware.getCamera();
        if (camera != null) {
            frontCamera.setCameraEnable(camera.isUseFrontCamera());
            backCamera.setCameraEnable(camera.isUseBackCamera());
        }
        myNetWorkMode = NetWorkMode.NAT;
        myPerformance = new Performance();
    }

    /**
     * Starts from a blank device and overwrites every field from the source; a null source yields
     * that blank device named "New Device". Cameras, performance and hardware go through
     * updateFrom into the copy's own objects, so editing the clone's cameras or performance leaves
     * the original untouched, but mySystemImage is the same instance in both.
     */
    public static Device cloneFrom(Device device) {
        Device newDevice = new Device("New Device", null, null);
        if (device != null) {
            newDevice.myName = device.myName;
            newDevice.myHardware.updateFrom(device.myHardware);
            newDevice.mySystemImage = device.mySystemImage;
            newDevice.myDeviceBootOrientation = device.myDeviceBootOrientation;

            newDevice.frontCamera.updateFrom(device.frontCamera);
            newDevice.backCamera.updateFrom(device.backCamera);
            newDevice.myNetWorkMode = device.myNetWorkMode;
            newDevice.myPerformance.updateFrom(device.myPerformance);
            newDevice.myDescription = device.myDescription;
            newDevice.myUUID = device.myUUID;
            newDevice.myDefault = device.myDefault;
        }
        return newDevice;
    }

    public String getName() {
        return myName;
    }

    public String getDisplayName() {
        return myName;
    }

    public void setName(String name) {
        this.myName = name;
    }

    public String getDeviceType() {
        return myHardware.getDeviceType().toString();
    }

    public Hardware getHardware() {
        return myHardware;
    }

    public void setHardware(Hardware hardware) {
        if (myHardware != null) {
            myHardware = hardware;
        }
    }

    public String getDeviceScreenSize() {
        return myHardware.getScreenSize();
    }

    public double getScreenSize() {
        return myHardware.getScreen().getDiagonal();
    }

    public String getScreenResolution() {
        return myHardware.getResolution();
    }

    public String getScreenDensity() {
        return myHardware.getDensity();
    }

    public SystemImage getSystemImage() {
        return mySystemImage;
    }

    public void setSystemImage(SystemImage systemImage) {
        this.mySystemImage = systemImage;
    }

    public DeviceBootOrientation getDeviceBootOrientation() {
        return myDeviceBootOrientation;
    }

    public void setDeviceBootOrientation(DeviceBootOrientation deviceBootOrientation) {
        this.myDeviceBootOrientation = deviceBootOrientation;
    }

    /**
     * Maps free text to an orientation, and unknown or null text falls back to PORTRAIT: for
     * example "LANDSCAPE" gives LANDSCAPE while "upside" gives PORTRAIT.
     */
    public void setDeviceBootOrientation(String orientationInfo) {
        DeviceBootOrientation deviceOrientation = getDeviceOrientation(orientationInfo);
        if (deviceOrientation != null) {
            this.myDeviceBootOrientation = deviceOrientation;
        } else {
            this.myDeviceBootOrientation = DeviceBootOrientation.PORTRAIT;
        }
    }

    public CameraMode getFrontCamera() {
        return frontCamera;
    }

    /**
     * Replaces the object itself; if null is set here, a later cloneFrom keeps the clone's default
     * disabled NONE front camera, because updateFrom ignores null.
     */
    public void setFrontCamera(CameraMode frontCamera) {
        this.frontCamera = frontCamera;
    }

    public CameraMode getBackCamera() {
        return backCamera;
    }

    public void setBackCamera(CameraMode backCamera) {
        this.backCamera = backCamera;
    }

    public NetWorkMode getNetWorkMode() {
        return myNetWorkMode;
    }

    public void setNetWorkMode(NetWorkMode netWorkMode) {
        this.myNetWorkMode = netWorkMode;
    }

    public Performance getPerformance() {
        return myPerformance;
    }

    /**
     * Delegates to the Performance object, which is final and never replaced, so anyone holding
     * getPerformance sees this change.
     */
    public void setCpuCore(int cores) {
        myPerformance.setCpuCores(cores);
    }

    public int getCpuCore() {
        return myPerformance.getCpuCores();
    }

    public void setDescription(String description) {
        this.myDescription = description;
    }

    public String getDescription() {
        return myDescription;
    }

    public void setUUID(String uuid) {
        myUUID = uuid;
    }

    public String getUUID() {
        return myUUID;
    }

    public boolean checkDeviceName(String name) {
        return false;
    }

    /**
     * Case-insensitive match against each constant's stored string. Null never matches because
     * equalsIgnoreCase returns false for null, so null input returns null.
     */
    @Nullable
    public DeviceBootOrientation getDeviceOrientation(String orientation) {
        for (DeviceBootOrientation value : DeviceBootOrientation.values()) {
            if (value.myValue.equalsIgnoreCase(orientation)) {
                return value;
            }
        }
        return null;
    }

    public boolean isDefault() {
        return myDefault;
    }

    public void setDefault(boolean aDefault) {
        myDefault = aDefault;
    }

    /**
     * Mutable set of CPU, graphics and boot settings owned by one Device; updateFrom copies all
     * three fields and ignores null.
     */
    public static class Performance {
        private boolean myUseGraphics;
        private BootMode myBootMode;
        private int myCpuCores;

        public Performance() {
            this(true, BootMode.QUICK, 2);
        }

        public Performance(boolean useGraphics, BootMode bootMode, int cpuCores) {
            this.myUseGraphics = useGraphics;
            this.myBootMode = bootMode;
            this.myCpuCores = cpuCores;
        }

        public void updateFrom(Performance performance) {
            if (performance != null) {
                myUseGraphics = performance.myUseGraphics;
                myBootMode = performance.myBootMode;
                myCpuCores = performance.myCpuCores;
            }
        }

        public boolean isUseGraphics() {
            return myUseGraphics;
        }

        public void setUseGraphics(boolean useGraphics) {
            this.myUseGraphics = useGraphics;
        }

        public BootMode getBootMode() {
            return myBootMode;
        }

        public void setBootMode(BootMode bootMode) {
            this.myBootMode = bootMode;
        }

        public int getCpuCores() {
            return myCpuCores;
        }

        public void setCpuCores(int cpuCores) {
            this.myCpuCores = cpuCores;
        }
    }

    /**
     * toString returns the stored lowercase string rather than the constant name, so PORTRAIT
     * prints as "portrait".
     */
    public enum DeviceBootOrientation {
        PORTRAIT("portrait"),
        LANDSCAPE("landscape");

        private String myValue;

        DeviceBootOrientation(String name) {
            myValue = name;
        }

        public String getValue() {
            return myValue;
        }

        @Override
        public String toString() {
            return myValue;
        }
    }

    public enum NetWorkMode {
        /**
         * getName gives the stored string, for example BRIDGED returns "bridge", not "bridged".
         */
        NAT("nat"),BRIDGED("bridge");

        private String myName;

        NetWorkMode(String name) {
            myName = name;
        }

        public String getName() {
            return myName;
        }
    }

    /**
     * getName returns the capitalised form, for example COLD gives "Cold".
     */
    public enum BootMode {
        COLD("Cold"),
        QUICK("Quick");

        private String myName;

        BootMode(String name) {
            this.myName = name;
        }

        public String getName() {
            return myName;
        }
    }

    /**
     * toString yields the lowercase mode, for example GPU_HOST prints "host".
     */
    public enum GpuMode {
        GPU_AUTO("auto"),
        GPU_HOST("host"),
        GPU_NONE("none");

        private String myMode;

        GpuMode(String mode) {
            this.myMode = mode;
        }

        @Override
        public String toString() {
            return myMode;
        }
    }
}
