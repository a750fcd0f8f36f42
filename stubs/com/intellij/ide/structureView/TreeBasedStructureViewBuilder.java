// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.structureView;

import com.intellij.openapi.editor.Editor;

/** Builds a tree structure view from a model. */
public abstract class TreeBasedStructureViewBuilder implements StructureViewBuilder {
    public abstract StructureViewModel createStructureViewModel(Editor editor);

    public boolean isRootNodeShown() {
        return true;
    }
}
