/*
 * Adapts IntelliJ's type hierarchy browser to C++ structs and classes. The base class asks it
 * which elements apply, how to name them, and which tree structure to build for each view type.
 * Those structures are the supertypes, subtypes and class-hierarchy ones, all rooted at a
 * `CPPStructSpecifier`. Node ordering follows the user's alphabetical-sort setting.
 */
package com.huawei.ideacpp.hierarchy;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.utils.CPPHierarchyUtils;
import com.intellij.ide.hierarchy.HierarchyBrowserManager;
import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.hierarchy.HierarchyTreeStructure;
import com.intellij.ide.hierarchy.TypeHierarchyBrowserBase;
import com.intellij.ide.util.treeView.AlphaComparator;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.psi.PsiElement;

import java.util.Comparator;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPTypeHierarchyBrowser extends TypeHierarchyBrowserBase {
    public CPPTypeHierarchyBrowser(@NotNull CPPStructSpecifier target) {
        super(target.getProject(), target);
    }

    @Override
    protected boolean isInterface(@NotNull PsiElement psiElement) {
        // A struct is shown as an interface when `CPPHierarchyUtils` reports multiple-inheritance
        // superclasses for it, and non-structs never are.
        if (psiElement instanceof CPPStructSpecifier) {
            return CPPHierarchyUtils.hasMultipleInheritanceSuperclasses((CPPStructSpecifier)psiElement);
        }
        return false;
    }

    @Override
    protected boolean canBeDeleted(PsiElement psiElement) {
        return psiElement instanceof CPPStructSpecifier;
    }

    @Override
    protected String getQualifiedName(PsiElement psiElement) {
        if (psiElement instanceof CPPStructSpecifier) {
            CPPStructSpecifier structSpecifier = (CPPStructSpecifier)psiElement;
            CPPName cppName = structSpecifier.getCPPName();
            // A struct without a name yields an empty string rather than null, and so does any
            // non-struct element.
            if (cppName != null) {
                return cppName.getSimpleName();
            }
            return "";
        }
        return "";
    }

    @Override
    @Nullable
    protected PsiElement getElementFromDescriptor(@NotNull HierarchyNodeDescriptor descriptor) {
        // Only descriptors created by this plugin's hierarchy structures map back to a PSI
        // element; any other descriptor gives null.
        if (descriptor instanceof CPPTypeHierarchyNodeDescriptor) {
            return descriptor.getPsiElement();
        }
        return null;
    }

    @Override
    protected void createTrees(@NotNull Map<String, JTree> trees) {
        this.createTreeAndSetupCommonActions(trees, "TypeHierarchyPopupMenu");
    }

    @Override
    @Nullable
    protected JPanel createLegendPanel() {
        // Returning null means the browser shows no legend panel.
        return null;
    }

    @Override
    protected boolean isApplicableElement(@NotNull PsiElement element) {
        return element instanceof CPPStructSpecifier;
    }

    @Override
    @Nullable
    protected HierarchyTreeStructure createHierarchyTreeStructure(@NotNull String type, @NotNull PsiElement psiElement) {
        if (!(psiElement instanceof CPPStructSpecifier)) {
            return null;
        }
        CPPStructSpecifier structSpecifier = (CPPStructSpecifier)psiElement;
        // The view type is matched by its literal key text; an unrecognised key or a non-struct
        // element yields null.
        if ("Supertypes of {0}".equals(type)) {
            return new CPPSupertypesHierarchyTreeStructure(structSpecifier);
        }
        if ("Subtypes of {0}".equals(type)) {
            return new CPPSubtypesHierarchyTreeStructure(structSpecifier);
        }
        if ("Class {0}".equals(type)) {
            return new CPPTypeHierarchyTreeStructure(structSpecifier);
        }
        return null;
    }

    @Override
    @Nullable
    protected Comparator<NodeDescriptor<?>> getComparator() {
        HierarchyBrowserManager.State state = HierarchyBrowserManager.getInstance(this.myProject).getState();
        if (state.SORT_ALPHABETICALLY) {
            return AlphaComparator.INSTANCE;
        }
        // Without alphabetical sorting, nodes keep their index order: indices 2 and 5 give -3, so
        // the node at 2 comes first.
        return (f, s) -> f.getIndex() - s.getIndex();
    }
}
