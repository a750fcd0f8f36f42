// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor;

/** A foldable range of an editor's text, collapsed or expanded. */
public class FoldRegion {
    private final int startOffset;

    private final int endOffset;

    private boolean expanded;

    public FoldRegion(int startOffset, int endOffset, boolean expanded) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.expanded = expanded;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
