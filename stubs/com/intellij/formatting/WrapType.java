// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.formatting;

/** When a block's line may be broken before it. */
public enum WrapType {
    ALWAYS, NORMAL, NONE, CHOP_DOWN_IF_LONG;

    /** The wrap of a code-style setting: 0 do not wrap, 1 as needed, 2 always, 4 chop down if long. */
    public static WrapType byLegacyRepresentation(int wrap) {
        switch (wrap) {
            case 1:
                return NORMAL;
            case 2:
                return ALWAYS;
            case 4:
                return CHOP_DOWN_IF_LONG;
            default:
                return NONE;
        }
    }
}
