/*
 * Shared helpers for component loaders. One validates a component's required fields and version
 * format, warning through Progress about the first problem found. The other maps a component to
 * its directory under an SDK root.
 */
package com.huawei.deveco.sdkmanager.core.loader;

import com.huawei.deveco.sdkmanager.core.constants.ComponentConstants;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;

/**
 * abstract component loader.
 *
 */
abstract class AbstractComponentLoader implements ComponentLoader {
    private static final String SEMICOLON = ";";

    private final Progress progress;

    public AbstractComponentLoader(Progress progress) {
        this.progress = progress;
    }

    /**
     * Checks path, version, displayName, then the version pattern, in that order, and stops at the
     * first failure.
     */
    protected final boolean isValidComponent(Component component) {
        if (StringUtil.isEmpty(component.getPath())) {
            progress.warn("path is empty");
            return false;
        }

        if (StringUtil.isEmpty(component.getVersion())) {
            progress.warn("{} version is empty", component.getPath());
            return false;
        }

        if (StringUtil.isEmpty(component.getDisplayName())) {
            progress.warn("{}:{} displayName is empty", component.getPath(), component.getVersion());
            return false;
        }

        // matches() requires the entire version string to fit VERSION_PATTERN, not just a prefix.
        Matcher matcher = ComponentConstants.VERSION_PATTERN.matcher(component.getVersion());
        if (!matcher.matches()) {
            progress.warn("Illegal component {}:{}", component.getPath(), component.getVersion());
            return false;
        }

        return true;
    }

    /**
     * A component with a nonzero API version gets an extra directory level named after its version
     * string. Example: path "toolchains;ets", version "3.0.0", root "/sdk" gives
     * "/sdk/toolchains/ets/3.0.0" on Unix.
     */
    protected final Path getLocation(ComponentImpl component, String sdkRoot) {
        if (component.hasApiVersion()) {
            return Paths.get(sdkRoot, resolveComponentPath(component.getPath()), component.getVersion());
        }

        return Paths.get(sdkRoot, resolveComponentPath(component.getPath()));
    }

    private String resolveComponentPath(String componentPath) {
        // Semicolons in component paths stand for directory separators, so "a;b" becomes "a/b" on
        // Unix.
        return componentPath.replace(SEMICOLON, File.separator);
    }
}
