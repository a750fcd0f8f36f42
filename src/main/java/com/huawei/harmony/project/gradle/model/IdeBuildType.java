package com.huawei.harmony.project.gradle.model;

import com.huawei.ohos.zbuild.model.BuildType;

import java.io.Serializable;

/**
 * BuildType
 */
public interface IdeBuildType extends BuildType, Serializable {
}
