// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.formatting;

/** The indent and alignment a new child block would get. */
public class ChildAttributes {
    private final Indent childIndent;
    private final Alignment alignment;

    public ChildAttributes(Indent childIndent, Alignment alignment) {
        this.childIndent = childIndent;
        this.alignment = alignment;
    }

    public Indent getChildIndent() {
        return childIndent;
    }

    public Alignment getAlignment() {
        return alignment;
    }
}
