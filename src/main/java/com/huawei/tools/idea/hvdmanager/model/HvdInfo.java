package com.huawei.tools.idea.hvdmanager.model;

import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.util.Map;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.Nullable;

/**
 * hvd information wrapper class
 */
public class HvdInfo {
    /**
     * hvd property
     */
    public final static String CPU_ARCH = "hw.cpu.arch";
    public final static String CPU_NUMBER = "hw.cpu.number";
    public final static String RAM = "hw.ram";
    public final static String NETWORK_MODE = "hw.network.mode";
    public final static String TYPE = "hd.type";
    public final static String RESOLUTION = "hw.resolution";
    public final static String SCREEN_WIDTH = "hw.screen.width";
    public final static String SCREEN_HEIGHT = "hw.screen.height";
    public final static String DPI = "hw.dpi";
    public final static String API = "hw.api";
    public final static String NAME = "hw.name";
    public final static String UUID = "hw.uuid";
    public final static String DEPLOYED_PATH = "hw.deploy.path";
    public final static String HARMONY_VERSION = "hw.harmony.version";
    //version of emulator
    public final static String EMULATOR_VERSION = "hw.emulator.version";
    public final static String SCREEN_SIZE = "hw.screen.size";
    public final static String ORIENTATION = "hw.orientation";

    /**
     * The my* fields below cache values from myProperties on first read. A setter overrides the
     * cache, and that value sticks unless the getter's emptiness check triggers a reload.
     */
    private final String myName;
    private final Map<String, String> myProperties;
    private String myUuid;
    private String myDeviceType;
    private String myScreenDensity;
    private String myScreenInfo;
    private String myResolutionWidth;
    private String myResolutionHeight;
    private String myApi;
    private String myCpuArch;
    private String myHarmonyVersion;

    /** hvd status */
    private HvdStatus myStatus;

    /** image associated with hvd */
    private SystemImage mySystemImage;

    /** path of hvd deploy root */
    private File myHvdDeployedRoot;

    /**
     * Create a new hvd info.
     *
     * @param name hvd name.
     * @param properties hvd property map.
     */
    public HvdInfo(String name, Map<String, String> properties) {
        // Default status is OK, with no system image.
        this(name, properties, null, HvdStatus.OK);
    }

    /**
     * Create a new hvd info.
     *
     * @param name hvd name.
     * @param properties hvd property map.
     * @param status hvd status.
     */
    public HvdInfo(String name, Map<String, String> properties, HvdStatus status) {
        this(name, properties, null, status);
    }

    /**
     * Create a new hvd info.
     *
     * @param name hvd name.
     * @param properties hvd property map.
     * @param systemImage image associated with hvd.
     * @param status hvd status.
     *
     */
    public HvdInfo(String name, Map<String, String> properties, SystemImage systemImage, HvdStatus status) {
        myName = name;
        myProperties = properties;
        myStatus = status;
        mySystemImage = systemImage;
    }

    /**
     * Status starts as OFF. Returns null when the deploy path property is empty or not an existing
     * directory, so the ERROR_DEPLOY_FILE_MISSING status set in that case is lost with the object.
     */
    @Nullable
    public static HvdInfo createLocalHvd(String name, Map<String, String> properties) {
        HvdInfo hvdInfo = new HvdInfo(name, properties, HvdStatus.OFF);
        if (hvdInfo.checkDeployedRoot()) {
            return hvdInfo;
        }
        return null;
    }

    /**
     * Returns the name of this hvd.
     *
     * @return hvd name.
     */
    public String getName() {
        return myName;
    }

    /**
     * Returns the properties for this hvd.
     *
     * @return hvd property map.
     */
    @Nonnull
    public Map<String, String> getProperties() {
        // This is the same map given to the constructor. Getters that read it directly see later
        // changes to it; cached getters do not.
        return myProperties;
    }

    /**
     * Returns the status of hvd.
     *
     * @return hvd status.
     */
    public HvdStatus getStatus() {
        return myStatus;
    }

    /**
     * Returns the value of hvd status.
     *
     * @return hvd status value.
     */
    public String getStatusValue() {
        // The constructors accept a null status, and this call throws NullPointerException in that
        // case.
        return myStatus.getName();
    }

    /**
     * Set the status of hvd.
     *
     * @param status hvd status.
     */
    public void setStatus(HvdStatus status) {
        myStatus = status;
    }

    public String getHarmonyVersion() {
        // Only null triggers a reload, so an empty value read once is kept.
        if (myHarmonyVersion == null) {
            myHarmonyVersion = myProperties.get(HARMONY_VERSION);
        }
        return myHarmonyVersion;
    }

    /**
     * Returns the system image for this hvd.
     *
     * @return image associated with hvd.
     */
    public SystemImage getSystemImage() {
        return mySystemImage;
    }

    /**
     * Returns the local root directory of this hvd.
     *
     * @return hvd local root.
     */
    public File getHvdDeployedRoot() {
        // May return null. Calling it can set the status to ERROR_DEPLOY_FILE_MISSING as a side
        // effect.
        checkDeployedRoot();
        return myHvdDeployedRoot;
    }

    /**
     * Returns the string value path of hvd deploy root
     *
     * @return string value path of hvd deploy root
     */
    public String getHvdDeployPath() {
        // Raw property value, not checked against the disk, unlike getHvdDeployedRoot.
        return myProperties.get(HvdInfo.DEPLOYED_PATH);
    }

    /**
     * @return true if {@link HvdInfo#myHvdDeployedRoot} is available, otherwise, false
     */
    public boolean checkDeployedRoot() {
        // Success is cached, but failure is not, so every call re-checks the disk until the
        // directory appears. An empty path returns false without changing the status.
        if (myHvdDeployedRoot == null) {
            String deployPath = myProperties.get(HvdInfo.DEPLOYED_PATH);
            if (StringUtil.isEmpty(deployPath)) {
                return false;
            }
            File rootDir = new File(deployPath);
            if (!(rootDir.exists() && rootDir.isDirectory())) {
                myStatus = HvdStatus.ERROR_DEPLOY_FILE_MISSING;
                return false;
            }
            myHvdDeployedRoot = rootDir;
        }
        return true;
    }

    /**
     * Returns the API version of hvd.
     *
     * @return hvd api version.
     */
    public String getApiVersion() {
        // A value from setApi is kept unless it is empty, in which case the property is read
        // instead.
        if (StringUtil.isEmpty(myApi)) {
            myApi = myProperties.get(HvdInfo.API);
        }
        return myApi;
    }

    /**
     * Set the API version of hvd.
     *
     * @param api hvd api version.
     */
    public void setApi(String api) {
        myApi = api;
    }

    /**
     * Returns the device type of hvd.
     *
     * @return hvd device type.
     */
    public String getDeviceType() {
        if (StringUtil.isEmpty(myDeviceType)) {
            myDeviceType = myProperties.get(HvdInfo.TYPE);
        }
        return myDeviceType;
    }

    /**
     * Set the device type of hvd.
     *
     * @param deviceType hvd device type.
     */
    public void setDeviceType(String deviceType) {
        myDeviceType = deviceType;
    }

    /**
     * Returns the identifier of hvd.
     *
     * @return hvd UUID.
     */
    public String getUUID() {
        if (StringUtil.isEmpty(myUuid)) {
            myUuid = myProperties.get(HvdInfo.UUID);
        }
        return myUuid;
    }

    /**
     * Set the identifier of hvd.
     *
     * @param uuid hvd uuid.
     */
    public void setUuid(String uuid) {
        myUuid = uuid;
    }

    /**
     * Returns the screen density of hvd.
     *
     * @return hvd dpi.
     */
    public String getScreenDensity() {
        if (StringUtil.isEmpty(myScreenDensity)) {
            myScreenDensity = myProperties.get(HvdInfo.DPI);
        }
        return myScreenDensity;
    }

    /**
     * Sets the screen density of hvd.
     *
     * @param screenDensity screen density of hvd.
     */
    public void setScreenDensity(String screenDensity) {
        myScreenDensity = screenDensity;
    }

    /**
     * Returns the screen resolution of hvd.
     *
     * @return hvd resolution.
     */
    public String getResolution() {
        return myProperties.get(RESOLUTION);
    }

    /**
     * Returns the screen width of hvd.
     *
     * @return screen width.
     */
    public String getScreenWidth() {
        if (StringUtil.isEmpty(myResolutionWidth)) {
            myResolutionWidth = myProperties.get(HvdInfo.SCREEN_WIDTH);
        }
        return myResolutionWidth;
    }

    /**
     * Sets the screen width of hvd.
     *
     * @param resolutionWidth hvd resolution width.
     */
    public void setResolutionWidth(String resolutionWidth) {
        myResolutionWidth = resolutionWidth;
    }

    /**
     * Returns the screen height of hvd.
     *
     * @return screen height.
     */
    public String getScreenHeight() {
        if (StringUtil.isEmpty(myResolutionHeight)) {
            myResolutionHeight = myProperties.get(HvdInfo.SCREEN_HEIGHT);
        }
        return myResolutionHeight;
    }

    /**
     * Sets the screen height of hvd.
     *
     * @param resolutionHeight hvd resolution height.
     */
    public void setResolutionHeight(String resolutionHeight) {
        myResolutionHeight = resolutionHeight;
    }

    /**
     * Returns the screen size of hvd.
     *
     * @return screen size.
     */
    public String getScreenSize() {
        return myProperties.get(HvdInfo.SCREEN_SIZE);
    }

    /**
     * Returns the full screen info of hvd.
     *
     * @return full screen info.
     */
    public String getScreenFullInfo() {
        if (myScreenInfo == null) {
            // Built once and cached, so later width, height or density setters do not change it.
            // For example, "1080", "2340" and "480" give "1080X2340px,480", and a missing part
            // shows as "null".
            myScreenInfo = getScreenWidth() + "X" + getScreenHeight() + "px," + getScreenDensity();
        }
        return myScreenInfo;
    }

    /**
     * Returns the cpu arch of hvd.
     *
     * @return hvd cpu arch.
     */
    public String getCpuArch() {
        // Only null triggers a reload, so an empty value from setCpuArch is kept.
        if (myCpuArch == null) {
            myCpuArch = myProperties.get(HvdInfo.CPU_ARCH);
        }
        return myCpuArch;
    }

    /**
     * Sets the cpu arch of hvd.
     *
     * @param cpuArch cpu arch of hvd.
     */
    public void setCpuArch(String cpuArch) {
        myCpuArch = cpuArch;
    }

    /**
     * Returns the cpu cores number of hvd.
     *
     * @return hvd cpu core num.
     */
    public String getCpuNumber() {
        return myProperties.get(HvdInfo.CPU_NUMBER);
    }

    /**
     * Returns the vm ram of hvd.
     *
     * @return hvd memory.
     */
    public String getRam() {
        return myProperties.get(HvdInfo.RAM);
    }

    /**
     * Returns the network mode of hvd.
     *
     * @return hvd network mode.
     */
    public String getNetworkMode() {
        return myProperties.get(HvdInfo.NETWORK_MODE);
    }

    /**
     * Returns the hvd name.
     *
     * @return hvd name
     */
    public String getDeviceName() {
        return myProperties.get(HvdInfo.NAME);
    }

    /**
     * Returns the hvd boot orientation.
     *
     * @return hvd orientation.
     */
    public String getOrientation() {
        return myProperties.get(HvdInfo.ORIENTATION);
    }


    /**
     * Hvd status.
     */
    public enum HvdStatus {
        /**
         * The display name of ERROR_DEPLOY_FILE_MISSING is "DEPLOY_FILE_MISSING", not the
         * constant's own name.
         */
        OK("OK"), OFF("OFF"), ON("ON"), INVALID("INVALID"),
        ERROR_DEPLOY_FILE_MISSING("DEPLOY_FILE_MISSING");

        private String myName;

        public String getName() { return myName; }

        HvdStatus(String name) { myName = name; }
    }
}
