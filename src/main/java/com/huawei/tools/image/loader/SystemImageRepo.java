/*
 * Holds one system image's metadata and orders images for sorting. Its fields are the union of the
 * local and remote DTOs' fields, with the device as a list, plus a filesystem location. Images
 * sort first by path text, then by version, compared part by part: as numbers where both parts
 * parse as longs, as text otherwise. Of all the fields, only compareTo reads any, and it reads
 * just path and version.
 */
package com.huawei.tools.image.loader;

import java.nio.file.Path;
import java.util.List;

/**
 * System image, local or remote; images order by path, then by version.
 */
public class SystemImageRepo implements Comparable<SystemImageRepo> {
    /**
     * A list, as in the local description; a remote entry names one device.
     */
    private List<String> device;

    private String path;

    private String version;

    private String apiVersion;

    private String abi;

    private String osType;

    private long size;

    private String checksum;

    private String description;

    private String releaseType;

    private String metaVersion;

    /**
     * A filesystem Path; compareTo does not read it.
     */
    private Path location;

    public List<String> getDevice() {
        return device;
    }

    public void setDevice(List<String> device) {
        this.device = device;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getAbi() {
        return abi;
    }

    public void setAbi(String abi) {
        this.abi = abi;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReleaseType() {
        return releaseType;
    }

    public void setReleaseType(String releaseType) {
        this.releaseType = releaseType;
    }

    public String getMetaVersion() {
        return metaVersion;
    }

    public void setMetaVersion(String metaVersion) {
        this.metaVersion = metaVersion;
    }

    public Path getLocation() {
        return location;
    }

    public void setLocation(Path location) {
        this.location = location;
    }

    /**
     * Versions compare by their dot-separated numbers, e.g. 1.0.10 is above 1.0.9; a part that is
     * no number compares as text.
     */
    @Override
    public int compareTo(SystemImageRepo that) {
        // Path and version must be non-null on both sides, or this throws NullPointerException.
        // Paths compare in plain case-sensitive String order.
        int result = path.compareTo(that.path);
        if (result != 0) {
            return result;
        }
        // split drops trailing empty parts, so "1.0." splits like "1.0" and the two compare equal.
        String[] parts = version.split("\\.");
        String[] thatParts = that.version.split("\\.");
        // Only the parts both versions have are compared here; any extra parts are settled after
        // the loop.
        for (int i = 0; i < Math.min(parts.length, thatParts.length); i++) {
            try {
                // Parts compare as numbers, so 1.01 and 1.1 are equal. A part too large for a long
                // throws NumberFormatException and falls back to text.
                result = Long.compare(Long.parseLong(parts[i]), Long.parseLong(thatParts[i]));
            } catch (NumberFormatException e) {
                // Text order applies as soon as either part is not a long: "beta" against "10"
                // compares 'b' with '1', so beta sorts after.
                result = parts[i].compareTo(thatParts[i]);
            }
            if (result != 0) {
                return result;
            }
        }
        // When the shared parts are equal, the shorter version is lower: 1.0 is below 1.0.1.
        return Integer.compare(parts.length, thatParts.length);
    }
}
