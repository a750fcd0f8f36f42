// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.hierarchy;

import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ui.util.CompositeAppearance;
import com.intellij.psi.PsiElement;
import javax.swing.Icon;

public abstract class HierarchyNodeDescriptor extends NodeDescriptor<PsiElement> {
    protected CompositeAppearance myHighlightedText;

    protected final boolean myIsBase;

    private final PsiElement element;

    private Object[] cachedChildren;

    protected HierarchyNodeDescriptor(Project project, NodeDescriptor parentDescriptor, PsiElement element, boolean isBase) {
        super(project, parentDescriptor);
        this.element = element;
        this.myIsBase = isBase;
        this.myHighlightedText = new CompositeAppearance();
    }

    public PsiElement getPsiElement() {
        return element != null && element.isValid() ? element : null;
    }

    @Override
    public PsiElement getElement() {
        return getPsiElement();
    }

    /** Refreshes the icon; true when something shown changed. */
    @Override
    public boolean update() {
        PsiElement psi = getPsiElement();
        if (psi == null) {
            return false;
        }
        Icon newIcon = getIcon(psi);
        boolean changed = newIcon != getIcon();
        setIcon(newIcon);
        return changed;
    }

    protected Icon getIcon(PsiElement element) {
        return element.getIcon(0);
    }

    protected final boolean invalidElement() {
        myHighlightedText = new CompositeAppearance();
        myHighlightedText.getEnding().addText("INVALID");
        return true;
    }

    /**
     * Returns the icon unchanged here, even for the base node, whereas the host adds a marker to
     * the base node's icon.
     */
    protected Icon getBaseMarkerIcon(Icon sourceIcon) {
        return sourceIcon;
    }

    public final CompositeAppearance getHighlightedText() {
        return myHighlightedText;
    }

    public Object[] getCachedChildren() {
        return cachedChildren;
    }

    public void setCachedChildren(Object[] cachedChildren) {
        this.cachedChildren = cachedChildren;
    }

    public boolean isBase() {
        return myIsBase;
    }
}
