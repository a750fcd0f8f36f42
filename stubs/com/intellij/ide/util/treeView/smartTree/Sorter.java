// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.util.treeView.smartTree;

import com.intellij.navigation.ItemPresentation;

import java.util.Comparator;

/** Orders the nodes of a structure tree. */
public interface Sorter {
    /** Orders by each node's sort key, or by its presented text. */
    Sorter ALPHA_SORTER = () -> Comparator.comparing(Sorter::sortKey, String.CASE_INSENSITIVE_ORDER);

    Comparator<?> getComparator();

    static String sortKey(Object node) {
        if (node instanceof SortableTreeElement) {
            return String.valueOf(((SortableTreeElement) node).getAlphaSortKey());
        }
        ItemPresentation presentation = node instanceof TreeElement ? ((TreeElement) node).getPresentation() : null;
        return presentation == null ? String.valueOf(node) : String.valueOf(presentation.getPresentableText());
    }
}
