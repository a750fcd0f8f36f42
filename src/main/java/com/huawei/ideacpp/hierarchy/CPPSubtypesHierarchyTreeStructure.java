/*
 * Supplies the subtypes view of the type hierarchy. Starting from a base node for the given
 * struct, each node's children are built when requested from `CPPHierarchyUtils.getSubclasses`,
 * giving one non-base child descriptor per direct subclass.
 */
package com.huawei.ideacpp.hierarchy;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.utils.CPPHierarchyUtils;
import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.hierarchy.HierarchyTreeStructure;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPSubtypesHierarchyTreeStructure extends HierarchyTreeStructure {
    public CPPSubtypesHierarchyTreeStructure(@NotNull CPPStructSpecifier element) {
        // The root descriptor has no parent and is flagged as the base (`true`), whereas the
        // children built below pass `false`.
        this(element.getProject(), new CPPTypeHierarchyNodeDescriptor(null, element, true));
    }

    protected CPPSubtypesHierarchyTreeStructure(@NotNull Project project, @NotNull HierarchyNodeDescriptor descriptor) {
        super(project, descriptor);
    }

    @Override
    @NotNull
    protected Object[] buildChildren(@NotNull HierarchyNodeDescriptor descriptor) {
        List<CPPTypeHierarchyNodeDescriptor> result;
        PsiElement element = descriptor.getPsiElement();
        // Nodes not backed by a struct specifier get no children, which ends that branch of the
        // tree.
        if (element instanceof CPPStructSpecifier) {
            CPPStructSpecifier structSpecifier = (CPPStructSpecifier)element;
            List<? extends CPPStructSpecifier> subTypes = CPPHierarchyUtils.getSubclasses(structSpecifier);
            result = new ArrayList<CPPTypeHierarchyNodeDescriptor>(subTypes.size());
            for (CPPStructSpecifier child : subTypes) {
                result.add(new CPPTypeHierarchyNodeDescriptor((NodeDescriptor)descriptor, child, false));
            }
        } else {
            result = Collections.emptyList();
        }
        return result.toArray();
    }
}
