package com.huawei.harmony.project.gradle.model;

import com.huawei.ohos.zbuild.model.VariantFlavorContainer;

import java.io.Serializable;

/**
 * VariantFlavorContainer
 */
public interface IdeVariantFlavorContainer extends VariantFlavorContainer, Serializable {
}
