package com.huawei.harmony.project.gradle.model;

import com.huawei.ohos.zbuild.model.HarmonyArtifactModel;

import java.io.Serializable;

/**
 * HarmonyArtifact
 */
public interface IdeHarmonyArtifact extends HarmonyArtifactModel, Serializable {
}
