// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.wm;

/** The side of the frame a tool window sits on. */
public final class ToolWindowAnchor {
    public static final ToolWindowAnchor TOP = new ToolWindowAnchor("top");

    public static final ToolWindowAnchor LEFT = new ToolWindowAnchor("left");

    public static final ToolWindowAnchor BOTTOM = new ToolWindowAnchor("bottom");

    public static final ToolWindowAnchor RIGHT = new ToolWindowAnchor("right");

    private final String text;

    private ToolWindowAnchor(String text) {
        this.text = text;
    }

    /** The anchor named by a plugin.xml attribute; LEFT for an unknown name. */
    public static ToolWindowAnchor fromText(String text) {
        for (ToolWindowAnchor anchor : new ToolWindowAnchor[] {TOP, LEFT, BOTTOM, RIGHT}) {
            if (anchor.text.equals(text)) {
                return anchor;
            }
        }
        return LEFT;
    }

    @Override
    public String toString() {
        return text;
    }
}
