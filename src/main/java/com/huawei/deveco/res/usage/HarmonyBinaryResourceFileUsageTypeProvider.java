/*
 * Labels find-usages results that are binary files inside a resource subdirectory as binary
 * resource file usages, using the same check as the find-usages provider; every other element gets
 * null.
 */
package com.huawei.deveco.res.usage;

import com.intellij.psi.PsiElement;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.usages.impl.rules.UsageTypeProvider;

import org.jetbrains.annotations.Nullable;

public class HarmonyBinaryResourceFileUsageTypeProvider implements UsageTypeProvider {
    private static final UsageType RESOURCE_FILE = new UsageType(new HosSupplier("Binary Resource file"));

    @Nullable
    @Override
    public UsageType getUsageType(PsiElement psiElement) {
        return HarmonyBinaryResourceFindUsagesProvider.isBinaryResourceFile(psiElement) ? RESOURCE_FILE : null;
    }
}
