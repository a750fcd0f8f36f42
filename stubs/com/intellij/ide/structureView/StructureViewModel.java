// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.structureView;

import com.intellij.ide.util.treeView.smartTree.Sorter;

/** The model of a file's structure view: its root and sorters. */
public interface StructureViewModel {
    StructureViewTreeElement getRoot();

    default Sorter[] getSorters() {
        return new Sorter[0];
    }

    default Object getCurrentEditorElement() {
        return null;
    }

    default void dispose() {
    }

    /** Tells the view which nodes always have children or never have. */
    interface ElementInfoProvider extends StructureViewModel {
        boolean isAlwaysShowsPlus(StructureViewTreeElement element);

        boolean isAlwaysLeaf(StructureViewTreeElement element);
    }
}
