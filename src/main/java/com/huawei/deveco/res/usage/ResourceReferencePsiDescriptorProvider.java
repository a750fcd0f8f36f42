/*
 * Supplies display text for resource reference elements. In the usage-view type location it
 * returns the resource type's display name followed by " Resource". In any other location it
 * returns the element's name.
 */
package com.huawei.deveco.res.usage;

import com.huawei.deveco.res.common.ResourceReference;
import com.huawei.deveco.res.rsi.ResourceReferencePsiElement;
import com.intellij.psi.ElementDescriptionLocation;
import com.intellij.psi.ElementDescriptionProvider;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageViewTypeLocation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes resource reference elements.
 *
 */
public class ResourceReferencePsiDescriptorProvider implements ElementDescriptionProvider {
    @Override
    public @Nullable String getElementDescription(@NotNull PsiElement element, @NotNull ElementDescriptionLocation location) {
        // Returning null for other elements leaves their description to other providers.
        if (!(element instanceof ResourceReferencePsiElement)) {
            return null;
        }
        ResourceReferencePsiElement referencePsiElement = (ResourceReferencePsiElement)element;
        ResourceReference resourceReference = referencePsiElement.getResourceReference();
        if (location instanceof UsageViewTypeLocation) {
            return resourceReference.getType().getDisplayName() + " Resource";
        }

        return referencePsiElement.getName();
    }
}
