package com.huawei.harmony.project.gradle.model;

import com.huawei.ohos.zbuild.model.VariantFlavor;

import java.io.Serializable;

/**
 * VariantFlavor
 */
public interface IdeVariantFlavor extends VariantFlavor, Serializable {
}
