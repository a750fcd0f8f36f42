package com.huawei.deveco.sdkmanager.core.domain;

import java.nio.file.Path;
import java.util.Collection;

/**
 * Components are Comparable so they can be ordered; check hasApiVersion before relying on
 * getApiVersion.
 */
public interface Component extends Comparable<Component> {
    String getPath();

    String getVersion();

    /**
     * returns the apiVersion as integer, see {@link #hasApiVersion()}
     */
    int getApiVersion();

    String getReleaseType();

    String getDisplayName();

    Path getLocation();

    String getLicense();

    /**
     * tells if the component has an apiVersion
     */
    boolean hasApiVersion();

    Archive getArchive();

    Collection<Dependency> getDependencies();

    Meta getMeta();
}
