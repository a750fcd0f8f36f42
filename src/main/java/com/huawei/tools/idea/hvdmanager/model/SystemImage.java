package com.huawei.tools.idea.hvdmanager.model;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

/**
 * System image information wrapper class
 */
public class SystemImage {
    private String myName;
    private String myUUID;
    private String myDate;
    private String myVersion;
    private Integer myImageSize;
    private String myImageHash;
    private String myImageName;
    private String emuiVersion;
    private String myHarmonyVersion;
    private String myHarmonyApi;
    private String myAbi;
    private SystemImage.SystemImageStatus myImageStatus;
    private String myDescription;
    private SystemImagePackage myPackageInfo;
    /**
     * Where system image deployed to.
     */
    private String mySystemImageRootPath;

    /**
     * System image status enum.
     */
    public enum SystemImageStatus {
        LOCAL, UPDATE, REMOTE;
    }

    public SystemImage() {
        this(null, null);
    }

    /**
     * A new image starts as LOCAL with a null uuid, so isInvalid is true until setUUID is called.
     */
    public SystemImage(String name, String harmonyApi) {
        myName = name;
        myHarmonyApi = harmonyApi;
        myImageStatus = SystemImageStatus.LOCAL;
    }

    /**
     * Returns the system image name.
     *
     * @return system image name.
     */
    public String getName() {
        return myName;
    }

    /**
     * Sets the system image name.
     *
     * @param name system image name.
     */
    public void setName(String name) {
        myName = name;
    }

    /**
     * Returns the system image UUID.
     *
     * @return system image uuid.
     */
    public String getUUID() {
        return myUUID;
    }

    /**
     * Sets the system image UUID.
     *
     * @param UUID system image uuid.
     */
    public void setUUID(String UUID) {
        myUUID = UUID;
    }

    /**
     * Returns the date of system image.
     *
     * @return date of system image.
     */
    public String getDate() {
        return myDate;
    }

    /**
     * Sets the date of system image.
     *
     * @param date date of system image.
     */
    public void setDate(String date) {
        myDate = date;
    }

    /**
     * Returns the version of system image
     *
     * @return version of system image.
     */
    public String getVersion() {
        return myVersion;
    }

    /**
     * Set the version of system image
     *
     * @param version version name of system image.
     */
    public void setVersion(String version) {
        myVersion = version;
    }

    /**
     * Returns the size of system image package.
     *
     * @return system image package size.
     */
    public Integer getImageSize() {
        return myImageSize;
    }

    /**
     * Sets the size of system image package.
     *
     *
     * @param imageSize System image package size.
     */
    public void setImageSize(Integer imageSize) {
        myImageSize = imageSize;
    }

    /**
     * Returns the hash value of system image.
     *
     * @return system image's hash value.
     */
    public String getImageHash() {
        return myImageHash;
    }

    /**
     * Set the hash value of system image.
     *
     * @param imageHash system image's hash value.
     */
    public void setImageHash(String imageHash) {
        myImageHash = imageHash;
    }

    /**
     * Returns the name of system image package.
     *
     * @return system image package name.
     */
    public String getImageName() {
        return myImageName;
    }

    /**
     * Set the name of system image package.
     *
     * @param imageName system image package name.
     */
    public void setImageName(String imageName) {
        myImageName = imageName;
    }

    /**
     * Returns the EMUI version of system image
     *
     * @return EMUI version of system image.
     */
    public String getEmuiVersion() {
        return emuiVersion;
    }

    /**
     * Set the EMUI version of system image
     *
     * @param emuiVersion EMUI version of system image.
     */
    public void setEmuiVersion(String emuiVersion) {
        this.emuiVersion = emuiVersion;
    }

    /**
     * Returns the harmony version of system image.
     *
     * @return system image harmony version.
     */
    public String getHarmonyVersion() {
        return myHarmonyVersion;
    }

    /**
     * Set the harmony version of system image.
     *
     * @param harmonyVersion system image harmony version.
     */
    public void setHarmonyVersion(String harmonyVersion) {
        myHarmonyVersion = harmonyVersion;
    }

    /**
     * Returns the API version of system image.
     *
     * @return system image api version.
     */
    public String getHarmonyApi() {
        return myHarmonyApi;
    }

    /**
     * Set the API version of system image.
     *
     * @param harmonyApi api level.
     */
    public void setHarmonyApi(String harmonyApi) {
        myHarmonyApi = harmonyApi;
    }

    /**
     * load the abi
     *
     * @return non null abi String
     */
    public String getAbi() {
        // Never returns an empty value. An unset abi cannot be told apart from one literally set
        // to "Unknown Abi".
        if (StringUtil.isEmpty(myAbi)) {
            return "Unknown Abi";
        }
        return myAbi;
    }

    /**
     * Set abi
     *
     * @param abi abi of system image.
     */
    public void setAbi(String abi) {
        myAbi = abi;
    }

    /**
     * Returns the description of system image.
     *
     * @return the decription of system image.
     */
    public String getDescription() {
        return myDescription;
    }

    /**
     * Set the description of system image.
     *
     * @param description the decription of system image.
     */
    public void setDescription(String description) {
        myDescription = description;
    }

    /**
     * Returns the detail info of system image.
     *
     * @return the detail info of system image.
     */
    public SystemImagePackage getPackageInfo() {
        return myPackageInfo;
    }

    /**
     * Set the detail info of system image.
     *
     * @param packageInfo the detail info of system image.
     */
    public void setPackageInfo(SystemImagePackage packageInfo) {
        myPackageInfo = packageInfo;
    }

    /**
     * Check whether the system image is invalid.
     * @return invalid flag.
     */
    public boolean isInvalid() {
        // A null or empty uuid counts as invalid. DeviceTemplateWriter skips writing image details
        // for such an image.
        return StringUtil.isEmpty(myUUID);
    }

    public SystemImage.SystemImageStatus getImageStatus() {
        return myImageStatus;
    }

    /**
     * Sets the path of system images deployed to.
     * @param systemImageRootPath system images path.
     */
    public void setSystemImageRootPath(String systemImageRootPath) {
        mySystemImageRootPath = systemImageRootPath;
    }

    public String getSystemImageRootPath() {
        return mySystemImageRootPath;
    }

    /**
     * Returns the absolute path of system image file.
     * @return the absolutely path of system image file, or an empty string if none is found.
     * @throws IOException if traverse directories goes wrong.
     */
    public String getSystemImageFilePath() throws IOException {
        // The root path must be set first, because new File(null) throws NullPointerException.
        File rootDir = new File(mySystemImageRootPath);
        if (rootDir.exists()) {
            // Matches file names ending in ".ova". When several match, the first in the returned
            // list is used, and no sorting is applied here.
            List<File> files = FileUtil.findFilesByMask(Pattern.compile(".*\\.ova$"), rootDir);
            if (files.size() > 0) {
                // The canonical path resolves "." and ".." parts. Resolving it can throw
                // IOException.
                return files.get(0).getCanonicalPath();
            }
        }
        // Returned both when the root is missing and when no ".ova" file is found.
        return "";
    }

    /**
     * Sets the system image status.
     *
     * @param imageStatus status of system image.
     */
    public void setImageStatus(SystemImageStatus imageStatus) {
        myImageStatus = imageStatus;
    }
}
