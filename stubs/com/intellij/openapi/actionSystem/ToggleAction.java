// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

/** An action with an on/off state: performing it flips the state. */
public abstract class ToggleAction extends AnAction {
    public ToggleAction() {
    }

    public ToggleAction(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    public abstract boolean isSelected(AnActionEvent e);

    public abstract void setSelected(AnActionEvent e, boolean state);

    @Override
    public void actionPerformed(AnActionEvent e) {
        setSelected(e, !isSelected(e));
    }
}
