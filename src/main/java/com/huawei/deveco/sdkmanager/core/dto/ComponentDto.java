/*
 * Carries one component's identity (path, version and API version), its display and release data
 * and its license. It also holds the nested archive, dependency list and meta objects. The class
 * has no logic, only accessors, and each field starts unset.
 */
package com.huawei.deveco.sdkmanager.core.dto;

import java.util.List;

/**
 * Component description of uni-package.json and of the SDK server's list; unset fields stay null.
 */
public class ComponentDto {
    private String path;

    private String displayName;

    private String version;

    /**
     * An int, so an unset API version reads as 0 rather than null, unlike the other fields.
     */
    private int apiVersion;

    private String releaseType;

    private String license;

    private ArchiveDto archive;

    /**
     * Null rather than an empty list when never set, so iterate over it only after a null check.
     */
    private List<DependencyDto> dependencies;

    private MetaDto meta;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getReleaseType() {
        return releaseType;
    }

    public void setReleaseType(String releaseType) {
        this.releaseType = releaseType;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public ArchiveDto getArchive() {
        return archive;
    }

    public void setArchive(ArchiveDto archive) {
        this.archive = archive;
    }

    public List<DependencyDto> getDependencies() {
        return dependencies;
    }

    public void setDependencies(List<DependencyDto> dependencies) {
        // Stores the given list itself without a copy, so later changes to that list show through
        // this object.
        this.dependencies = dependencies;
    }

    public MetaDto getMeta() {
        return meta;
    }

    public void setMeta(MetaDto meta) {
        this.meta = meta;
    }
}
