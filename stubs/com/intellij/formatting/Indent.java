// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.formatting;

/** How far a block is indented from its parent. */
public abstract class Indent {
    /** The kinds of indent. */
    public enum Type {
        NONE, NORMAL, SPACES, CONTINUATION, CONTINUATION_WITHOUT_FIRST, LABEL
    }

    public abstract Type getType();

    public static Indent getNoneIndent() {
        return new IndentImpl(Type.NONE, false, 0, false, false);
    }

    public static Indent getAbsoluteNoneIndent() {
        return new IndentImpl(Type.NONE, true, 0, false, false);
    }

    public static Indent getNormalIndent() {
        return new IndentImpl(Type.NORMAL, false, 0, false, false);
    }

    public static Indent getContinuationIndent() {
        return new IndentImpl(Type.CONTINUATION, false, 0, false, false);
    }

    public static Indent getSpaceIndent(int spaces) {
        return new IndentImpl(Type.SPACES, false, spaces, false, false);
    }
}
