/*
 * Applies the bundled element resource schema to any file that HarmonyResourceUtils reports as an
 * element resource file in this project.
 */
package com.huawei.deveco.res.json.schema;

import com.huawei.deveco.res.utils.HarmonyResourceUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * HarmonyResourceSchemaProvider
 *
 */
public class HarmonyResourceSchemaProvider extends HarmonyJsonSchemaFileProvider {
    /**
     * 构造函数
     *
     * @param project project
     * @param schemaFileName schema 文件
     */
    public HarmonyResourceSchemaProvider(@NotNull Project project, String schemaFileName) {
        // The two-argument base constructor keeps fileType at "LOCAL", so the bundled schema is
        // used, never an SDK copy.
        super(project, schemaFileName);
    }

    @Override
    public boolean isAvailable(@NotNull VirtualFile file) {
        // HarmonyJsonWidgetSuppressor runs the same check when it decides whether to hide the
        // switcher widget.
        return HarmonyResourceUtils.isElementResourceFile(super.myProject, file);
    }
}
