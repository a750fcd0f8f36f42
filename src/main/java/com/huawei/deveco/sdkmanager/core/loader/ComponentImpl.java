/*
 * Mutable component record that loaders fill through setters. Its natural order sorts by path,
 * then by version through ComponentVersionUtil. Equality and hashing use path and the exact
 * version string. An API version of 0 means "none", which decides whether the version becomes a
 * directory level in AbstractComponentLoader.getLocation.
 */
package com.huawei.deveco.sdkmanager.core.loader;

import com.huawei.deveco.sdkmanager.core.constants.ComponentConstants;
import com.huawei.deveco.sdkmanager.core.domain.Archive;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Dependency;
import com.huawei.deveco.sdkmanager.core.domain.Meta;
import com.huawei.deveco.sdkmanager.core.util.ComponentVersionUtil;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

/**
 * component impl.
 *
 */
class ComponentImpl implements Component {
    /**
     * Final and set only in the constructor, since the path is part of ordering, equality and
     * hashing.
     */
    private final String path;

    private String version;

    /**
     * 0 is the "no API version" marker tested by hasApiVersion.
     */
    private int apiVersion = 0;

    private String releaseType;

    private String displayName;

    private Path location;

    private String license;

    private Archive archive;

    private List<Dependency> dependencies;

    private Meta meta;

    public ComponentImpl(String path) {
        this.path = path;
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public int getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    @Override
    public String getReleaseType() {
        return releaseType;
    }

    public void setReleaseType(String releaseType) {
        this.releaseType = releaseType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    public void setLocation(Path location) {
        this.location = location;
    }

    @Override
    public Path getLocation() {
        return location;
    }

    @Override
    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    @Override
    public boolean hasApiVersion() {
        return apiVersion != 0;
    }

    public void setArchive(Archive archive) {
        this.archive = archive;
    }

    @Override
    public Archive getArchive() {
        return archive;
    }

    public void setDependencies(List<Dependency> dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public Collection<Dependency> getDependencies() {
        return dependencies;
    }

    @Override
    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    /**
     * The API version plays no part in the ordering, so components differing only in API version
     * compare by version alone.
     */
    @Override
    public int compareTo(Component component) {
        int result = path.compareTo(component.getPath());
        if (result != 0) {
            return result;
        }

        // compareVersion returns 0 when either version fails the pattern, so a TreeSet keyed on
        // this ordering keeps only the first of two such components with the same path.
        return compareVersion(component.getVersion());
    }

    /**
     * Unlike compareTo, this compares version strings exactly, so two components that compareTo
     * calls equal may still be unequal here.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        if (!(obj instanceof ComponentImpl)) return false;

        ComponentImpl component = (ComponentImpl) obj;
        if (!path.equals(component.path)) return false;
        return version.equals(component.version);
    }

    @Override
    public int hashCode() {
        int result = path.hashCode();
        result = 31 * result + version.hashCode();
        return result;
    }

    private int compareVersion(String version) {
        // versions that don't match the pattern are treated as equal
        if (!ComponentConstants.VERSION_PATTERN.matcher(this.version).matches()
                || !ComponentConstants.VERSION_PATTERN.matcher(version).matches()) {
            return 0;
        }

        // Both versions are known to match the pattern at this point. The sign follows this
        // version compared with the argument.
        return ComponentVersionUtil.compareVersion(this.version, version);
    }
}
