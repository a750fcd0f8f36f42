// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.formatting;

/** A wrap of a type, shared by the blocks it may break before. */
public class Wrap {
    private final WrapType type;
    private final boolean wrapFirstElement;

    protected Wrap(WrapType type, boolean wrapFirstElement) {
        this.type = type;
        this.wrapFirstElement = wrapFirstElement;
    }

    public static Wrap createWrap(WrapType type, boolean wrapFirstElement) {
        return new Wrap(type, wrapFirstElement);
    }

    public static Wrap createWrap(int legacyType, boolean wrapFirstElement) {
        return new Wrap(WrapType.byLegacyRepresentation(legacyType), wrapFirstElement);
    }

    public WrapType getType() {
        return type;
    }

    public boolean isWrapFirstElement() {
        return wrapFirstElement;
    }
}
