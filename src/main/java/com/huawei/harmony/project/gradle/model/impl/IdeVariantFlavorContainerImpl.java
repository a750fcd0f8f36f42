/*
 * Serializable pair of one flavor's settings and its source sets, each held in its Ide
 * implementation class so the whole container can be serialized.
 */
package com.huawei.harmony.project.gradle.model.impl;

import com.huawei.harmony.project.gradle.model.IdeVariantFlavor;
import com.huawei.harmony.project.gradle.model.IdeVariantFlavorContainer;
import com.huawei.ohos.zbuild.model.SourceSetsProvider;
import com.huawei.ohos.zbuild.model.VariantFlavor;
import com.huawei.ohos.zbuild.model.VariantFlavorContainer;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class IdeVariantFlavorContainerImpl implements IdeVariantFlavorContainer, Serializable {
    private static final long serialVersionUID = 3L;

    @NotNull
    private final IdeVariantFlavor variantFlavor;

    @NotNull
    private final IdeSourceSetsProviderImpl sourceSetsProvider;

    /**
     * The empty form is built from the empty constructors of both parts, so neither field is null.
     */
    IdeVariantFlavorContainerImpl() {
        variantFlavor = new IdeVariantFlavorImpl();
        sourceSetsProvider = new IdeSourceSetsProviderImpl();
    }

    public IdeVariantFlavorContainerImpl(VariantFlavorContainer variantFlavorContainer) {
        // Both parts are wrapped in new Ide objects rather than kept as the source's own, and a
        // null container throws NullPointerException here.
        variantFlavor = new IdeVariantFlavorImpl(variantFlavorContainer.getVariantFlavor());
        sourceSetsProvider = new IdeSourceSetsProviderImpl(variantFlavorContainer.getSourceSetsProvider());
    }

    @NotNull
    @Override
    public VariantFlavor getVariantFlavor() {
        return variantFlavor;
    }

    @NotNull
    @Override
    public SourceSetsProvider getSourceSetsProvider() {
        return sourceSetsProvider;
    }
}
