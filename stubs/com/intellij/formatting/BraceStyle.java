// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.formatting;

/** Where an opening brace goes, by the code-style setting's number. */
public enum BraceStyle {
    EndOfLine(1), NextLine(2), NextLineShifted(3), NextLineEachShifted(4), NextLineIfWrapped(5);

    private final int value;

    BraceStyle(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /** The style of the setting's number; null for a number no style has. */
    public static BraceStyle fromInt(int value) {
        for (BraceStyle style : values()) {
            if (style.value == value) {
                return style;
            }
        }
        return null;
    }
}
