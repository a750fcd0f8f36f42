// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.formatting;

/** An indent of a kind, absolute or relative, with its number of spaces for the SPACES kind. */
public class IndentImpl extends Indent {
    private final Type type;
    private final boolean absolute;
    private final int spaces;
    private final boolean relativeToDirectParent;
    private final boolean enforceIndentToChildren;

    public IndentImpl(Type type, boolean absolute, int spaces, boolean relativeToDirectParent, boolean enforceIndentToChildren) {
        this.type = type;
        this.absolute = absolute;
        this.spaces = spaces;
        this.relativeToDirectParent = relativeToDirectParent;
        this.enforceIndentToChildren = enforceIndentToChildren;
    }

    @Override
    public Type getType() {
        return type;
    }

    public boolean isAbsolute() {
        return absolute;
    }

    public int getSpaces() {
        return spaces;
    }

    public boolean isRelativeToDirectParent() {
        return relativeToDirectParent;
    }

    public boolean isEnforceIndentToChildren() {
        return enforceIndentToChildren;
    }

    @Override
    public String toString() {
        return (absolute ? "absolute " : "") + type + (type == Type.SPACES ? " " + spaces : "");
    }
}
