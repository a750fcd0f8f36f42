/*
 * Pairs a variant flavor with a source sets provider, both declared non-null.
 */
package com.huawei.ohos.zbuild.model;

import javax.annotation.Nonnull;

/**
 * VariantFlavorContainer
 */
public interface VariantFlavorContainer {
    @Nonnull
    VariantFlavor getVariantFlavor();

    @Nonnull
    SourceSetsProvider getSourceSetsProvider();
}
