// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.content;

import javax.swing.JComponent;

/**
 * A tab of a tool window: its component and name.
 */
public class Content extends com.intellij.openapi.util.UserDataHolderBase {
    private final JComponent myComponent;

    private final String myDisplayName;

    /**
     * In the IDE, Content is an interface whose tabs come from ContentFactory; this stub is a
     * plain class that can be constructed directly.
     */
    public Content(JComponent component, String displayName) {
        myComponent = component;
        myDisplayName = displayName;
    }

    public JComponent getComponent() {
        return myComponent;
    }

    public String getDisplayName() {
        return myDisplayName;
    }

    private String helpId;

    private JComponent preferredFocusableComponent;

    private boolean closeable = true;

    public JComponent getPreferredFocusableComponent() {
        return preferredFocusableComponent == null ? myComponent : preferredFocusableComponent;
    }

    public void setPreferredFocusableComponent(JComponent component) {
        preferredFocusableComponent = component;
    }

    public boolean isCloseable() {
        return closeable;
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public String getHelpId() {
        return helpId;
    }

    public void setHelpId(String helpId) {
        this.helpId = helpId;
    }
}
