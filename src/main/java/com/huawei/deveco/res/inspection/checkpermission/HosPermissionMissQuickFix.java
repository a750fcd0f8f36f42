/*
 * Quick fix that adds one missing permission to a module's configuration through
 * ConfigFileUtil.updatePermission. The inspection creates one instance per permission it finds
 * unrequested and attaches them all to the same problem.
 */
package com.huawei.deveco.res.inspection.checkpermission;

import com.huawei.deveco.res.inspection.base.ConfigFileUtil;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class HosPermissionMissQuickFix implements LocalQuickFix {
    public static final String QUICK_FIX_NAME = "Add permission ";
    private final String missingPermission;
    private final Module currentModule;

    public HosPermissionMissQuickFix(Module currentModule, String missingPermission) {
        this.currentModule = currentModule;
        this.missingPermission = missingPermission;
    }

    @Override
    public @NotNull String getName() {
        // For a permission X the name is "Add permission X" followed by the line separator; the
        // family name is the same string, so fixes for different permissions never share a family.
        return QUICK_FIX_NAME + missingPermission + System.lineSeparator();
    }

    @Override
    public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
        return this.getName();
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        // Writes to the module captured at construction; the project and descriptor passed in are
        // not used.
        ConfigFileUtil.updatePermission(this.currentModule, this.missingPermission);
    }
}
