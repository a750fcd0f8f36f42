// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.actionSystem.AnAction;

import javax.swing.Icon;

/** An icon in the editor's gutter, with its tooltip and the action a click runs. */
public abstract class GutterIconRenderer {
    /** Where in the gutter the icon goes. */
    public enum Alignment {
        LEFT, RIGHT, CENTER
    }

    public abstract Icon getIcon();

    public AnAction getClickAction() {
        return null;
    }

    public String getTooltipText() {
        return null;
    }

    public Alignment getAlignment() {
        return Alignment.CENTER;
    }
}
