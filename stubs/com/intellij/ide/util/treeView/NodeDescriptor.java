// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.util.treeView;

import com.intellij.openapi.project.Project;
import javax.swing.Icon;

public abstract class NodeDescriptor<E> {
    protected final Project myProject;

    private final NodeDescriptor parentDescriptor;

    protected String myName;

    private Icon icon;

    private int index;

    public NodeDescriptor(Project project, NodeDescriptor parentDescriptor) {
        this.myProject = project;
        this.parentDescriptor = parentDescriptor;
    }

    public NodeDescriptor getParentDescriptor() {
        return parentDescriptor;
    }

    public abstract boolean update();

    public abstract E getElement();

    public final Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return myName;
    }
}
