/*
 * Supplies the supertypes view of the type hierarchy. It mirrors the subtypes structure, but each
 * node's children come from `CPPHierarchyUtils.getSuperclasses`, so the tree grows upward from the
 * chosen struct, one non-base descriptor per superclass.
 */
package com.huawei.ideacpp.hierarchy;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.utils.CPPHierarchyUtils;
import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.hierarchy.HierarchyTreeStructure;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPSupertypesHierarchyTreeStructure extends HierarchyTreeStructure {
    /**
     * A shared zero-length array is returned for nodes that are not structs, so no new array is
     * allocated for them.
     */
    private static final Object[] EMPTY_CHILDREN = new Object[0];

    protected CPPSupertypesHierarchyTreeStructure(@NotNull CPPStructSpecifier structSpecifier) {
        super(structSpecifier.getProject(), new CPPTypeHierarchyNodeDescriptor(null, structSpecifier, true));
    }

    @Override
    @NotNull
    protected Object[] buildChildren(@NotNull HierarchyNodeDescriptor descriptor) {
        PsiElement element = descriptor.getPsiElement();
        if (element instanceof CPPStructSpecifier) {
            CPPStructSpecifier structSpecifier = (CPPStructSpecifier)element;
            // Each supertype node gets the current descriptor as its parent, so deeper levels are
            // expanded from it on demand.
            List<? extends CPPStructSpecifier> supertypes = CPPHierarchyUtils.getSuperclasses((StructSpecifierLike)structSpecifier);
            ArrayList<CPPTypeHierarchyNodeDescriptor> result = new ArrayList<CPPTypeHierarchyNodeDescriptor>(supertypes.size());
            for (CPPStructSpecifier supertype : supertypes) {
                result.add(new CPPTypeHierarchyNodeDescriptor((NodeDescriptor)descriptor, supertype, false));
            }
            return result.toArray();
        }
        return EMPTY_CHILDREN;
    }
}
