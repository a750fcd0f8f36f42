package com.huawei.harmony.project.gradle.model;

import com.huawei.ohos.zbuild.model.BuildTypeContainer;

import java.io.Serializable;

/**
 * BuildTypeContainer
 */
public interface IdeBuildTypeContainer extends BuildTypeContainer, Serializable {
}
