package com.huawei.deveco.res.json.schema;

import com.intellij.openapi.project.Project;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * HarmonyConfigSchemaRichProvider
 *
 */
class HarmonyConfigSchemaRichProvider extends HarmonyConfigSchemaProvider {
    /**
     * HarmonyConfigSchemaRichProvider
     * @param project project
     * @param schemaFileName schema file name
     */
    public HarmonyConfigSchemaRichProvider(Project project, String schemaFileName) {
        super(project, schemaFileName);
    }

    /**
     * 判断是否支持
     * @param deviceType 设备类型
     * @param containPackageAttr 是否包含packageName属性
     * @return 返回结果
     */
    @Override
    protected boolean isTargetDeviceType(@NotNull Collection<String> deviceType , boolean containPackageAttr) {
        DeviceKind deviceKind = getDeviceKind(deviceType);
        // This mirrors the lite rule. A mixed list comes here only when a package name exists, so
        // a given device list matches exactly one of the two providers.
        return deviceKind == DeviceKind.RICH ||
                deviceKind == DeviceKind.LITE_RICH && containPackageAttr;
    }
}
