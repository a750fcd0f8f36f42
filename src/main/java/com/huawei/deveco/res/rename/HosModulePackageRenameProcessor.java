/*
 * Claims rename of Java packages only in projects that ProjectUtil reports as Harmony projects;
 * the base RenamePsiElementProcessor still performs the rename itself.
 */
package com.huawei.deveco.res.rename;

import com.huawei.common.ProjectUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPackage;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;

import org.jetbrains.annotations.NotNull;

public class HosModulePackageRenameProcessor extends RenamePsiElementProcessor {
    @Override
    public boolean canProcessElement(@NotNull PsiElement psiElement) {
        if (psiElement instanceof PsiPackage) {
            return ProjectUtil.isHarmonyProject(psiElement.getProject());
        }
        return false;
    }
}
