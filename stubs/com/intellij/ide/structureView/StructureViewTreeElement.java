// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.structureView;

import com.intellij.ide.util.treeView.smartTree.TreeElement;
import com.intellij.navigation.NavigationItem;

/** A structure tree node standing for a value, usually a PSI element. */
public interface StructureViewTreeElement extends TreeElement, NavigationItem {
    StructureViewTreeElement[] EMPTY_ARRAY = new StructureViewTreeElement[0];

    Object getValue();

    @Override
    default String getName() {
        return getPresentation() == null ? null : getPresentation().getPresentableText();
    }
}
