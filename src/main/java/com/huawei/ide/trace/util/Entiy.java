/*
 * Holds one shared instance, created lazily with double-checked locking, that stores a local
 * target path and a service flag. A separate static debug switch starts false. It belongs to the
 * class rather than to the instance.
 */
package com.huawei.ide.trace.util;

/**
 * Entiy
 *
 */
public class Entiy {
    /**
     * volatile lets the double-checked locking in getInstance() publish a fully constructed object
     * to other threads.
     */
    private volatile static Entiy instance = null;
    private static  boolean debugSwitch;

    static {
        setDebugSwitch(false);
    }

    private Entiy() {

    }

    public static Entiy getInstance() {
        if (instance == null) {
            synchronized (Entiy.class) {
                if (instance == null) {
                    instance = new Entiy();
                }
            }
        }
        return instance;
    }

    public static boolean isDebugSwitch() {
        return debugSwitch;
    }

    /**
     * A static setter, so the switch is shared process-wide regardless of any instance.
     */
    public static void setDebugSwitch(boolean debugSwitch) {
        Entiy.debugSwitch = debugSwitch;
    }

    /**
     * Both fields are public and default to empty strings, so callers can bypass the setters.
     */
    public String localTargetPath = "";
    public String serviceFlag = "";

    public String getLocalTargetPath() {
        return localTargetPath;
    }

    public void setLocalTargetPath(String localTargetPath) {
        this.localTargetPath = localTargetPath;
    }

    public String getServiceFlag() {
        return serviceFlag;
    }

    public void setServiceFlag(String serviceFlag) {
        this.serviceFlag = serviceFlag;
    }
}
