/*
 * Hides the IDE's JSON schema switcher widget in Harmony projects for config.json files under
 * src/main or src/ohosTest and for element resource files.
 */
package com.huawei.deveco.res.json.schema;

import com.huawei.common.ProjectUtil;
import com.huawei.deveco.res.utils.HarmonyResourceUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.jsonSchema.extension.JsonWidgetSuppressor;

import org.jetbrains.annotations.NotNull;

/**
 * 是否展示配置文件提醒
 *
 */
public class HarmonyJsonWidgetSuppressor implements JsonWidgetSuppressor {
    /**
     * suppressSwitcherWidget
     * @param file VirtualFile
     * @param project Project
     * @return boolean
    */
    public boolean suppressSwitcherWidget(@NotNull VirtualFile file,
                                          @NotNull Project project) {
        // The project check runs first, so files in non-Harmony projects always keep the widget.
        return ProjectUtil.isHarmonyProject(project.getBasePath())
                && file.isValid() && (isMainConfigJson(file)
                || HarmonyResourceUtils.isElementResourceFile(project, file));
    }

    private boolean isMainConfigJson(@NotNull VirtualFile file) {
        final String canonicalPath = file.getCanonicalPath();
        // Same two path suffixes that HarmonyConfigSchemaProvider.isAvailable accepts; a null
        // canonical path counts as no match.
        return canonicalPath != null && (canonicalPath.endsWith("/src/main/config.json") ||
                canonicalPath.endsWith("/src/ohosTest/config.json"));
    }
}
