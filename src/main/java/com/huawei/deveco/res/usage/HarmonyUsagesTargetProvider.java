/*
 * Turns the caret position or a given PSI element into one find-usages target that wraps a
 * ResourceReferencePsiElement. Both overloads build the wrapper with
 * ResourceReferencePsiElement.create. They then store the originating element and a search scope
 * from ResourceRepositoryToPsiResolver on it as copyable user data, so later search steps can read
 * both back from the target. When no resource reference can be built, an empty array is returned
 * instead of null.
 */
package com.huawei.deveco.res.usage;

import com.huawei.deveco.res.rsi.ResourceReferencePsiElement;
import com.huawei.deveco.res.rsi.ResourceRepositoryToPsiResolver;
import com.intellij.codeInsight.TargetElementUtil;
import com.intellij.find.findUsages.PsiElement2UsageTargetAdapter;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.SearchScope;
import com.intellij.usages.UsageTarget;
import com.intellij.usages.UsageTargetProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides resource reference usage targets for the editor caret or a given element.
 *
 */
public class HarmonyUsagesTargetProvider implements UsageTargetProvider {
    @Override
    public UsageTarget @Nullable [] getTargets(@NotNull Editor editor, @NotNull PsiFile file) {
        // The leaf element under the caret serves as the context, not the resolved target; a caret
        // position with no element gives no targets.
        PsiElement contextElement = file.findElementAt(editor.getCaretModel().getOffset());
        if (contextElement == null) {
            return UsageTarget.EMPTY_ARRAY;
        }
        PsiElement targetElement = TargetElementUtil.findTargetElement(editor, 1);

        ResourceReferencePsiElement referencePsiElement = null;
        if (targetElement != null) {
            referencePsiElement = ResourceReferencePsiElement.create(targetElement);
        }
        if (referencePsiElement == null) {
            return UsageTarget.EMPTY_ARRAY;
        }
        // The context element is stored before the scope is computed, and the same element is
        // passed to the scope lookup, so both pieces of user data describe one location.
        referencePsiElement.putCopyableUserData(ResourceReferencePsiElement.RESOURCE_CONTEXT_ELEMENT, contextElement);

        SearchScope scope = ResourceRepositoryToPsiResolver.INSTANCE.getResourceSearchScope(referencePsiElement.getResourceReference(), contextElement);

        referencePsiElement.putCopyableUserData(ResourceReferencePsiElement.RESOURCE_CONTEXT_SCOPE, scope);
        return new UsageTarget[]{new PsiElement2UsageTargetAdapter(referencePsiElement)};
    }

    @Override
    @Nullable
    public UsageTarget[] getTargets(@NotNull PsiElement psiElement) {
        // An element that is already a resource reference wrapper returns no targets rather than
        // being wrapped a second time.
        if (psiElement instanceof ResourceReferencePsiElement) {
            return UsageTarget.EMPTY_ARRAY;
        }

        ResourceReferencePsiElement referencePsiElement = ResourceReferencePsiElement.create(psiElement);
        if (referencePsiElement != null) {
            // Here the given element itself is the context, whereas the editor overload uses the
            // element under the caret.
            referencePsiElement.putCopyableUserData(ResourceReferencePsiElement.RESOURCE_CONTEXT_ELEMENT, psiElement);

            SearchScope scope = ResourceRepositoryToPsiResolver.INSTANCE.getResourceSearchScope(referencePsiElement.getResourceReference(), psiElement);

            referencePsiElement.putCopyableUserData(ResourceReferencePsiElement.RESOURCE_CONTEXT_SCOPE, scope);

            return new UsageTarget[]{new PsiElement2UsageTargetAdapter(referencePsiElement)};
        }
        return UsageTarget.EMPTY_ARRAY;
    }
}
