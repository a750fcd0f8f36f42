package com.huawei.tools.idea.gradle.project.sync.setup.upgrade;

/**
 * Description: Project Compatible type
 */
public enum CompatibleType {
    /**
     * ONLY_HAP asks for a hap-plugin upgrade. ALL_PROJECT_INFO also shows a details link.
     */
    ONLY_HAP, ALL_PROJECT_INFO
}
