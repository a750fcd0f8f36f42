/*
 * Holds one camera's settings, an on/off flag and a configuration name, enabled with the emulated
 * config by default; Device keeps one instance for each of its front and back cameras and copies
 * values between them with updateFrom.
 */
package com.huawei.tools.idea.hvdmanager.model;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CameraMode {

    public static final String NONE = "None";
    public static final String EMULATED = "Emulated";

    protected boolean myCameraEnable;
    protected String myCameraConfig;

    public CameraMode() {
        this(true, EMULATED);
    }

    public CameraMode(boolean cameraEnable, String cameraConfig) {
        this.myCameraEnable = cameraEnable;
        this.myCameraConfig = cameraConfig;
    }

    /**
     * A null source leaves the current values unchanged.
     */
    public void updateFrom(CameraMode cameraMode) {
        if (cameraMode != null) {
            myCameraEnable = cameraMode.myCameraEnable;
            myCameraConfig = cameraMode.myCameraConfig;
        }
    }

    public boolean isCameraEnable() {
        return myCameraEnable;
    }

    public void setCameraEnable(boolean cameraEnable) {
        this.myCameraEnable = cameraEnable;
    }

    public String getCameraConfig() {
        return myCameraConfig;
    }

    public void setCameraConfig(String cameraConfig) {
        this.myCameraConfig = cameraConfig;
    }

    /**
     * Builds a new HashSet on each call, so callers may change it freely but must not rely on the
     * order of the two names.
     */
    public Collection<String> getAvailableConfig() {
        Set<String> result = new HashSet<String>();
        result.add(NONE);
        result.add(EMULATED);
        return result;
    }
}
