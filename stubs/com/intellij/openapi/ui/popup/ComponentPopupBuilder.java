// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui.popup;

import javax.swing.JComponent;

public class ComponentPopupBuilder {
    private final JComponent content;

    private String title;

    public ComponentPopupBuilder(JComponent content) {
        this.content = content;
    }

    /** The stand-in's popups close when clicked outside, whatever is set here. */
    public ComponentPopupBuilder setCancelOnWindowDeactivation(boolean cancel) {
        return this;
    }

    public ComponentPopupBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public JBPopup createPopup() {
        return new JBPopup(content, title);
    }
}
