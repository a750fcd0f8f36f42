// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.hierarchy;

import com.intellij.openapi.project.Project;

public abstract class HierarchyTreeStructure {
    protected final Project myProject;

    protected HierarchyNodeDescriptor myBaseDescriptor;

    protected HierarchyTreeStructure(Project project, HierarchyNodeDescriptor baseDescriptor) {
        this.myProject = project;
        this.myBaseDescriptor = baseDescriptor;
    }

    protected abstract Object[] buildChildren(HierarchyNodeDescriptor descriptor);

    public final HierarchyNodeDescriptor getBaseDescriptor() {
        return myBaseDescriptor;
    }

    public final void setBaseElement(HierarchyNodeDescriptor baseElement) {
        myBaseDescriptor = baseElement;
    }

    /** The children of a descriptor, built once and then kept on it. */
    public final Object[] getChildElements(Object element) {
        HierarchyNodeDescriptor descriptor = (HierarchyNodeDescriptor) element;
        Object[] cached = descriptor.getCachedChildren();
        // This stub builds children even when the node's element is no longer valid, whereas the
        // host gives such a node no children.
        if (cached == null) {
            cached = buildChildren(descriptor);
            descriptor.setCachedChildren(cached);
        }
        return cached;
    }

    public Object getRootElement() {
        HierarchyNodeDescriptor root = myBaseDescriptor;
        while (root.getParentDescriptor() instanceof HierarchyNodeDescriptor) {
            root = (HierarchyNodeDescriptor) root.getParentDescriptor();
        }
        return root;
    }
}
