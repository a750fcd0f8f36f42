package com.huawei.harmony.project.gradle.model;

import com.huawei.ohos.zbuild.model.BuildTypeContainer;
import com.huawei.ohos.zbuild.model.HarmonyProject;
import com.huawei.ohos.zbuild.model.VariantFlavorContainer;
import com.huawei.ohos.zbuild.model.VariantModel;

import java.io.Serializable;
import java.util.Collection;
import java.util.function.Consumer;

/**
 * HarmonyProject
 */
public interface IdeHarmonyProject extends HarmonyProject, Serializable {
    /**
     * translate variant
     *
     * @param visitVariant function
     * @param iterable collection
     */
    void forEachVariant(Consumer<IdeVariant> visitVariant, Collection<VariantModel> iterable);

    /**
     * translate variant flavor container
     *
     * @param visitVariantFlavorContainer function
     * @param iterable collection
     */
    void forEachVariantFlavorContainer(Consumer<IdeVariantFlavorContainer> visitVariantFlavorContainer,
            Collection<VariantFlavorContainer> iterable);

    /**
     * translate build type container
     *
     * @param visitBuildTypeContainer function
     * @param iterable collection
     */
    void forEachBuildTypeContainer(Consumer<IdeBuildTypeContainer> visitBuildTypeContainer,
            Collection<BuildTypeContainer> iterable);
}
