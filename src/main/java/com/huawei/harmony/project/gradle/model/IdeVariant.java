/*
 * Narrows the variant model so its main artifact comes back as the serializable IDE type.
 */
package com.huawei.harmony.project.gradle.model;

import com.huawei.ohos.zbuild.model.VariantModel;

import java.io.Serializable;

/**
 * Variant
 */
public interface IdeVariant extends VariantModel, Serializable {
    @Override
    IdeHarmonyArtifact getMainHarmonyArtifacts();
}
