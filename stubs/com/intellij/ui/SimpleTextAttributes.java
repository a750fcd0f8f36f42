// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import java.awt.Color;
import java.awt.Font;

public class SimpleTextAttributes {
    public static final int STYLE_PLAIN = Font.PLAIN;

    public static final int STYLE_BOLD = Font.BOLD;

    public static final int STYLE_ITALIC = Font.ITALIC;

    public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, null);

    public static final SimpleTextAttributes REGULAR_BOLD_ATTRIBUTES = new SimpleTextAttributes(STYLE_BOLD, null);

    public static final SimpleTextAttributes REGULAR_ITALIC_ATTRIBUTES = new SimpleTextAttributes(STYLE_ITALIC, null);
    public static final SimpleTextAttributes GRAYED_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.GRAY);
    /**
     * In this stub it is the same object as GRAYED_ATTRIBUTES; the IDE keeps them apart, with
     * GRAYED taking the inactive text colour.
     */
    public static final SimpleTextAttributes GRAY_ATTRIBUTES = GRAYED_ATTRIBUTES;
    public static final SimpleTextAttributes LINK_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, new Color(0x589DF6));

    public static final SimpleTextAttributes ERROR_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.RED);

    private final int style;

    private final Color fgColor;

    public SimpleTextAttributes(int style, Color fgColor) {
        this.style = style;
        this.fgColor = fgColor;
    }

    public int getStyle() {
        return style;
    }

    public Color getFgColor() {
        return fgColor;
    }
}
