/*
 * Holds the description of one system image package as a mutable bean: a name set at construction,
 * a set of device types, string fields for API level, ABI, path, OS type, versions, checksum,
 * description and release type, and a numeric size. Each field except the device set is replaced
 * through its setter. The device set is final and has no add method, so callers fill it through
 * the live set that getDevices returns.
 */
package com.huawei.tools.idea.hvdmanager.model;

import com.huawei.tools.idea.hvdmanager.hardware.DeviceType;

import java.util.HashSet;
import java.util.Set;

/**
 * RemoteDevice system image in package.
 */
public class SystemImagePackage {
    /**
     * Separator.
     */
    public static final String SEP = ";";
    /**
     * Created empty and never reassigned; as a HashSet it keeps a device type added twice only
     * once, and its iteration order is not fixed.
     */
    private final Set<DeviceType> myDevices = new HashSet<>();
    private String myName;

    private String myHarmonyApi;

    private String myAbi; //cpu architecture

    private String myPath;

    /**
     * Operating System Type.
     */
    private String myOSType;

    private String myMetaVersion;

    private String myVersion;

    /**
     * Stays 0 until setSize is called; this class fixes no unit for it.
     */
    private long mySize;

    private String myCheckSum;

    private String myDescription;

    private String myReleaseType;

    /**
     * Only the name is set here; every other string field stays null and the size stays 0 until
     * its setter runs.
     */
    public SystemImagePackage(String name) {
        this.myName = name;
    }

    public String getName() {
        return this.myName;
    }

    public void setName(String name) {
        this.myName = name;
    }

    /**
     * Returns the internal set itself rather than a copy, so callers add or remove device types
     * directly on it and see each other's changes.
     */
    public Set<DeviceType> getDevices() {
        return this.myDevices;
    }

    public String getHarmonyApi() {
        return this.myHarmonyApi;
    }

    public void setHarmonyApi(String harmonyApi) {
        this.myHarmonyApi = harmonyApi;
    }

    public String getAbi() {
        return this.myAbi;
    }

    public void setAbi(String abi) {
        this.myAbi = abi;
    }

    public String getPath() {
        return this.myPath;
    }

    public void setPath(String path) {
        this.myPath = path;
    }

    public String getOSType() {
        return this.myOSType;
    }

    public void setOSType(String oSType) {
        this.myOSType = oSType;
    }

    public String getMetaVersion() {
        return this.myMetaVersion;
    }

    public void setMetaVersion(String metaVersion) {
        this.myMetaVersion = metaVersion;
    }

    public String getVersion() {
        return this.myVersion;
    }

    public void setVersion(String version) {
        this.myVersion = version;
    }

    public long getSize() {
        return this.mySize;
    }

    public void setSize(long size) {
        this.mySize = size;
    }

    public String getCheckSum() {
        return this.myCheckSum;
    }

    public void setCheckSum(String checkSum) {
        this.myCheckSum = checkSum;
    }

    public String getDescription() {
        return this.myDescription;
    }

    public void setDescription(String description) {
        this.myDescription = description;
    }

    public String getReleaseType() {
        return this.myReleaseType;
    }

    public void setReleaseType(String releaseType) {
        this.myReleaseType = releaseType;
    }
}
