package com.huawei.deveco.res.json.schema;

import com.intellij.openapi.project.Project;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * HarmonyConfigSchemaLiteProvider
 *
 */
class HarmonyConfigSchemaLiteProvider extends HarmonyConfigSchemaProvider {
    /**
     * HarmonyConfigSchemaLiteProvider
     * @param project project
     * @param schemaFileName schema file name
     */
    public HarmonyConfigSchemaLiteProvider(Project project, String schemaFileName) {
        super(project, schemaFileName);
    }

    /**
     * 判断轻量级设备类型
     *
     * @param deviceType 设备类型
     * @param containPackageProp 是否包含packageName属性
     * @return 轻量级设备为true, 其它为false
     */
    @Override
    protected boolean isTargetDeviceType(@NotNull Collection<String> deviceType, boolean containPackageProp) {
        DeviceKind deviceKind = getDeviceKind(deviceType);
        // Lite and rich rules are complementary: a mixed device list comes here only when there is
        // no package name. An empty list counts as LITE, so a config.json without deviceType gets
        // this schema.
        return deviceKind == DeviceKind.LITE ||
                deviceKind == DeviceKind.LITE_RICH && !containPackageProp;
    }
}
