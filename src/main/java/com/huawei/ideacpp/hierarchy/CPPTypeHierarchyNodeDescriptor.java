/*
 * Describes one C/C++ class or struct node in the type hierarchy tree. The platform calls update
 * to refresh the node, and for a CPPStructSpecifier the label becomes the symbol text followed by
 * its file name in parentheses. The node built with isBase true also gets a base marker on its
 * icon, while other elements keep the superclass's presentation.
 */
package com.huawei.ideacpp.hierarchy;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.intellij.icons.AllIcons;
import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.roots.ui.util.CompositeAppearance;
import com.intellij.openapi.util.Comparing;
import com.intellij.psi.PsiElement;
import com.intellij.psi.presentation.java.SymbolPresentationUtil;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class is used to display the Class/Struct node in the normal tree view
 */
public class CPPTypeHierarchyNodeDescriptor extends HierarchyNodeDescriptor {
    protected CPPTypeHierarchyNodeDescriptor(@Nullable NodeDescriptor parentDescriptor,
                                             @NotNull CPPStructSpecifier element,
                                             boolean isBase) {
        super(element.getProject(), parentDescriptor, element, isBase);
    }

    @Override
    public boolean update() {
        final boolean changes = super.update();
        if (getPsiElement() == null) {
            return invalidElement();
        }

        if (getPsiElement() instanceof CPPStructSpecifier) {
            CompositeAppearance oldText = myHighlightedText;
            // Only the base node gets the marker, and only on an update where super reported a
            // change.
            if (changes && myIsBase) {
                setIcon(getBaseMarkerIcon(getIcon()));
            }

            myHighlightedText = new CompositeAppearance();
            String fileName = getPsiElement().getContainingFile().getName();
            String presentationName = SymbolPresentationUtil.getSymbolPresentableText(getPsiElement());
            // For a struct named Node in graph.cpp, the label reads Node(graph.cpp), with no space
            // before the parenthesis.
            myHighlightedText.getEnding().addText(presentationName + "(" + fileName + ")");
            myName = myHighlightedText.getText();
            // The result here depends on the label comparison alone: it is true when the rebuilt
            // label differs from the one built on the previous update.
            return !Comparing.equal(myHighlightedText, oldText);
        } else {
            return changes;
        }
    }

    @Override
    @Nullable
    protected Icon getIcon(@NotNull PsiElement element) {
        if (element instanceof CPPStructSpecifier) {
            return AllIcons.Nodes.Class;
        }
        return super.getIcon(element);
    }
}
