/*
 * Makes find-usages handlers only for elements that can be converted into a resource reference
 * element; the handler wraps the converted element rather than the original one and keeps the
 * highlight flag.
 */
package com.huawei.deveco.res.usage;

import com.huawei.deveco.res.rsi.ResourceReferencePsiElement;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarmonyFindUsagesHandlerFactory extends FindUsagesHandlerFactory {
    @Override
    public boolean canFindUsages(@NotNull PsiElement element) {
        return ResourceReferencePsiElement.create(element) != null;
    }

    @Nullable
    @Override
    public FindUsagesHandler createFindUsagesHandler(@NotNull PsiElement originalElement, boolean forHighlightUsages) {
        ResourceReferencePsiElement resourceReferencePsiElement = ResourceReferencePsiElement.create(originalElement);

        // Conversion runs again here instead of reusing the check in canFindUsages; a failed
        // conversion yields no handler.
        return resourceReferencePsiElement != null ? new HarmonyFindUsagesHandler(resourceReferencePsiElement, forHighlightUsages) : null;
    }
}
