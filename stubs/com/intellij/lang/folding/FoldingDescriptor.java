// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.folding;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;

import java.util.Collections;
import java.util.Set;

/** A region of a file that the editor can fold, with its placeholder and what it depends on. */
public class FoldingDescriptor {
    public static final FoldingDescriptor[] EMPTY = new FoldingDescriptor[0];

    private final ASTNode element;
    private final TextRange range;
    private final FoldingGroup group;
    private final Set<Object> dependencies;
    private final String placeholderText;

    public FoldingDescriptor(ASTNode node, TextRange range) {
        this(node, range, null, Collections.emptySet(), false, null);
    }

    public FoldingDescriptor(ASTNode node, TextRange range, FoldingGroup group, Set<Object> dependencies) {
        this(node, range, group, dependencies, false, null);
    }

    public FoldingDescriptor(ASTNode node, TextRange range, FoldingGroup group, Set<Object> dependencies,
            boolean neverExpands, String placeholderText) {
        this.element = node;
        this.range = range;
        this.group = group;
        this.dependencies = dependencies;
        this.placeholderText = placeholderText;
    }

    public ASTNode getElement() {
        return element;
    }

    public TextRange getRange() {
        return range;
    }

    public FoldingGroup getGroup() {
        return group;
    }

    public Set<Object> getDependencies() {
        return dependencies;
    }

    /** The placeholder given here, or null when the builder gives it. */
    public String getPlaceholderText() {
        return placeholderText;
    }
}
