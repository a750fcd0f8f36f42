// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public abstract class ActionGroup extends AnAction {
    private boolean popup;

    public ActionGroup() {
    }

    public ActionGroup(String shortName, boolean popup) {
        super(shortName);
        this.popup = popup;
    }

    public ActionGroup(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    public abstract AnAction[] getChildren(AnActionEvent e);

    /** Whether the group itself can be performed, as a popup group's button is. */
    public boolean canBePerformed(DataContext context) {
        return false;
    }

    public boolean isPopup() {
        return popup;
    }

    public void setPopup(boolean popup) {
        this.popup = popup;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
    }

    /** Whether the group is disabled when none of its children is visible. */
    public boolean disableIfNoVisibleChildren() {
        return true;
    }
}
