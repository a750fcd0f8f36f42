/*
 * Before-run build task linked to HarmonyMakeBeforeRunTaskProvider through its ID, and enabled as
 * soon as it is created.
 */
package com.huawei.ohostest.runner;

import com.intellij.execution.BeforeRunTask;

public class HarmonyBuildTask extends BeforeRunTask<HarmonyBuildTask> {
    protected HarmonyBuildTask() {
        super(HarmonyMakeBeforeRunTaskProvider.ID);
        setEnabled(true);
    }
}
