/*
 * Supplies the type hierarchy action with a class or struct to start from and a browser to show it
 * in. getTarget resolves the element under the selection or caret to its enclosing
 * CPPStructSpecifier, and createHierarchyBrowser builds the browser for that element.
 */
package com.huawei.ideacpp.hierarchy;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.intellij.ide.hierarchy.HierarchyBrowser;
import com.intellij.ide.hierarchy.HierarchyProvider;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPTypeHierarchyProvider implements HierarchyProvider {
    @Nullable
    @Override
    public PsiElement getTarget(@NotNull DataContext dataContext) {
        PsiElement target;
        target = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
        // With no element in the data context, falls back to the leaf token at the caret offset of
        // the current editor and file.
        if (target == null) {
            final Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
            final PsiFile file = CommonDataKeys.PSI_FILE.getData(dataContext);
            if (editor != null && file != null) {
                final int offset = editor.getCaretModel().getOffset();
                target = file.findElementAt(offset);
            }
        }
        // Climbs from the token to the nearest enclosing class or struct. When there is none, for
        // example with the caret inside a free function, or when target is null, the result is
        // null.
        if (!(target instanceof CPPStructSpecifier)) {
                target = PsiTreeUtil.getParentOfType(target, CPPStructSpecifier.class);
            }

        return target;
    }

    @NotNull
    @Override
    public HierarchyBrowser createHierarchyBrowser(@NotNull PsiElement target) {
        // The cast holds because getTarget returns only a CPPStructSpecifier or null.
        return new CPPTypeHierarchyBrowser((CPPStructSpecifier) target);
    }

    @Override
    public void browserActivated(@NotNull HierarchyBrowser hierarchyBrowser) {
        ((CPPTypeHierarchyBrowser)hierarchyBrowser).changeView(((CPPTypeHierarchyBrowser) hierarchyBrowser).isInterface()
                ? "Subtypes of {0}" : "Class {0}");
    }
}
