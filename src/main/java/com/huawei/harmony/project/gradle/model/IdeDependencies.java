package com.huawei.harmony.project.gradle.model;

import com.huawei.ohos.zbuild.model.DependenciesModel;

import java.io.Serializable;

/**
 * Dependencies
 */
public interface IdeDependencies extends DependenciesModel, Serializable {
}
