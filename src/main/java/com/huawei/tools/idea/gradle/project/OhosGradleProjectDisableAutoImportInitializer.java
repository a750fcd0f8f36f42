/*
 * Turns off external-system auto import for the whole IDE by setting a registry flag to true each
 * time this runs.
 */
package com.huawei.tools.idea.gradle.project;

import com.intellij.openapi.util.registry.Registry;

/**
 * 禁用自动导入
 */
public class OhosGradleProjectDisableAutoImportInitializer implements Runnable {
    /**
     * disables auto import
     */
    @Override
    public void run() {
        Registry.get("external.system.auto.import.disabled").setValue(true);
    }
}
