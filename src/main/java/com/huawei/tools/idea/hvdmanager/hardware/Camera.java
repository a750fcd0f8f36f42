/*
 * Holds two on/off flags for whether the virtual device offers a front and a back camera, both on
 * by default. updateFrom copies them from another instance, so the same object can be refreshed in
 * place rather than replaced.
 */
package com.huawei.tools.idea.hvdmanager.hardware;

public class Camera {
    private boolean myUseFrontCamera;
    private boolean myUseBackCamera;

    public Camera() {
        this(true, true);
    }

    public Camera(boolean useFrontCamera, boolean useBackCamera) {
        this.myUseFrontCamera = useFrontCamera;
        this.myUseBackCamera = useBackCamera;
    }

    /**
     * A null source is ignored, and both flags keep their current values.
     */
    public void updateFrom(Camera otherCamera) {
        if (otherCamera != null) {
            this.myUseFrontCamera = otherCamera.myUseFrontCamera;
            this.myUseBackCamera = otherCamera.myUseBackCamera;
        }
    }

    public boolean isUseFrontCamera() {
        return this.myUseFrontCamera;
    }

    public void setUseFrontCamera(boolean useFrontCamera) {
        this.myUseFrontCamera = useFrontCamera;
    }

    public boolean isUseBackCamera() {
        return this.myUseBackCamera;
    }

    public void setUseBackCamera(boolean useBackCamera) {
        this.myUseBackCamera = useBackCamera;
    }

}
