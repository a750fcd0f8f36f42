package com.huawei.ace.lsp.extensions;

import org.eclipse.lsp4j.Location;

/**
 * A place whose path text changes when a file moves ("aceProject/onFileOrDirMove").
 */
public class PathsInfo {
    private Location location;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
