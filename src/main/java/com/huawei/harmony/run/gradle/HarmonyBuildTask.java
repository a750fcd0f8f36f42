/*
 * Carries no settings of its own and is tied to its provider by
 * HarmonyBuildTaskProvider.OBJECT_KEY.
 */
package com.huawei.harmony.run.gradle;

import com.intellij.execution.BeforeRunTask;

/**
 * Before-run task of HarmonyBuildTaskProvider.
 */
public class HarmonyBuildTask extends BeforeRunTask<HarmonyBuildTask> {
    public HarmonyBuildTask() {
        super(HarmonyBuildTaskProvider.OBJECT_KEY);
    }
}
