// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.hierarchy;

import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;

public abstract class TypeHierarchyBrowserBase extends JPanel implements HierarchyBrowser {
    public static final String TYPE_HIERARCHY_TYPE = "Class {0}";

    public static final String SUBTYPES_HIERARCHY_TYPE = "Subtypes of {0}";

    public static final String SUPERTYPES_HIERARCHY_TYPE = "Supertypes of {0}";

    protected final Project myProject;

    private final PsiElement element;

    private String currentViewType;

    private HierarchyTreeStructure currentStructure;

    private final Map<String, JTree> trees = new LinkedHashMap<>();

    protected TypeHierarchyBrowserBase(Project project, PsiElement element) {
        this.myProject = project;
        this.element = element;
        createTrees(trees);
    }

    /** Makes one tree for each view type; the popup group's actions are the host's. */
    protected void createTreeAndSetupCommonActions(Map<String, JTree> trees, String popupGroupId) {
        for (String type : new String[] {TYPE_HIERARCHY_TYPE, SUBTYPES_HIERARCHY_TYPE, SUPERTYPES_HIERARCHY_TYPE}) {
            trees.put(type, new JTree());
        }
    }

    /** The tree of the view type, once the trees are made. */
    public JTree getTree(String viewType) {
        return trees.get(viewType);
    }

    protected abstract boolean isInterface(PsiElement psiElement);

    protected abstract boolean canBeDeleted(PsiElement psiElement);

    protected abstract String getQualifiedName(PsiElement psiElement);

    protected abstract PsiElement getElementFromDescriptor(HierarchyNodeDescriptor descriptor);

    protected abstract void createTrees(Map<String, JTree> trees);

    protected abstract JPanel createLegendPanel();

    protected abstract boolean isApplicableElement(PsiElement element);

    protected abstract HierarchyTreeStructure createHierarchyTreeStructure(String type, PsiElement psiElement);

    protected abstract Comparator<NodeDescriptor<?>> getComparator();

    /** Whether the browsed element is an interface, which decides the view shown first. */
    public boolean isInterface() {
        return isInterface(element);
    }

    /** Shows the hierarchy of the given type for the browsed element. */
    public void changeView(String typeName) {
        currentViewType = typeName;
        currentStructure = isApplicableElement(element) ? createHierarchyTreeStructure(typeName, element) : null;
    }

    public String getCurrentViewType() {
        return currentViewType;
    }

    public HierarchyTreeStructure getCurrentStructure() {
        return currentStructure;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }
}
