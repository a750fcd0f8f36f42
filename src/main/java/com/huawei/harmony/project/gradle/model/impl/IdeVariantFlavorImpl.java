/*
 * Serializable copy of a VariantFlavor's five settings (name, dimension, bundle name, and the
 * compile and compatible SDK versions), read once in the constructor and returned by the getters.
 */
package com.huawei.harmony.project.gradle.model.impl;

import com.huawei.harmony.project.gradle.model.IdeVariantFlavor;
import com.huawei.ohos.zbuild.model.VariantFlavor;

import java.io.Serializable;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;

public class IdeVariantFlavorImpl implements IdeVariantFlavor, Serializable {
    private static final long serialVersionUID = 3L;

    @NotNull
    private final String name;

    @NotNull
    private final Integer compileSdkVersion;

    @NotNull
    private final String dimension;

    @NotNull
    private final Integer compatibleSdkVersion;

    @NotNull
    private final String bundleName;

    /**
     * The empty form uses empty strings and 0 for both SDK versions, which are autoboxed to
     * Integer.
     */
    IdeVariantFlavorImpl() {
        name = "";
        compileSdkVersion = 0;
        dimension = "";
        compatibleSdkVersion = 0;
        bundleName = "";
    }

    public IdeVariantFlavorImpl(VariantFlavor variantFlavor) {
        name = variantFlavor.getName();
        // The SDK versions are kept as Integer objects exactly as the source returns them, with no
        // range check, and a null argument throws NullPointerException at the first call.
        compileSdkVersion = variantFlavor.getCompileSdkVersion();
        dimension = variantFlavor.getDimension();
        compatibleSdkVersion = variantFlavor.getCompatibleSdkVersion();
        bundleName = variantFlavor.getBundleName();
    }

    @NotNull
    @Override
    public String getName() {
        return name;
    }

    @NotNull
    @Override
    public Integer getCompileSdkVersion() {
        return compileSdkVersion;
    }

    @NotNull
    @Override
    public String getDimension() {
        return dimension;
    }

    @Nonnull
    @Override
    public Integer getCompatibleSdkVersion() {
        return compatibleSdkVersion;
    }

    @Nonnull
    @Override
    public String getBundleName() {
        return bundleName;
    }
}
