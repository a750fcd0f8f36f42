/*
 * Builds the tree for the type view as a single chain: each transitive superclass of the base,
 * then the base itself as the last node. Each node holds its one successor as its cached children.
 */
package com.huawei.ideacpp.hierarchy;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.utils.CPPHierarchyUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPTypeHierarchyTreeStructure extends CPPSubtypesHierarchyTreeStructure {

    public CPPTypeHierarchyTreeStructure(@NotNull CPPStructSpecifier base) {
        super(base.getProject(), createDescriptorChain(base));
        setBaseElement(myBaseDescriptor);
    }

    @NotNull
    private static CPPTypeHierarchyNodeDescriptor createDescriptorChain(CPPStructSpecifier base) {
        final List<? extends CPPStructSpecifier> superClasses = CPPHierarchyUtils.getTransitiveSuperclasses(base);
        CPPTypeHierarchyNodeDescriptor parentDescriptor = null;
        // Walks the list backwards, so its last element becomes the root; for a list [X, Y], Y is
        // the root, X is its child and the base is the child of X.
        for (int i = superClasses.size() - 1; i >= 0; i--) {
            final CPPStructSpecifier superClasss = superClasses.get(i);
            final CPPTypeHierarchyNodeDescriptor descriptor =
                    new CPPTypeHierarchyNodeDescriptor(parentDescriptor, superClasss, false);

            if (parentDescriptor != null) {
                parentDescriptor.setCachedChildren(new CPPTypeHierarchyNodeDescriptor[] {descriptor});
            }
            parentDescriptor = descriptor;
        }

        // Only this node is built with isBase true, which gives it the base marker icon.
        final CPPTypeHierarchyNodeDescriptor descriptor = new CPPTypeHierarchyNodeDescriptor(parentDescriptor, base, true);
        if (parentDescriptor != null) {
            parentDescriptor.setCachedChildren(new CPPTypeHierarchyNodeDescriptor[] {descriptor});
        }
        return descriptor;
    }
}
