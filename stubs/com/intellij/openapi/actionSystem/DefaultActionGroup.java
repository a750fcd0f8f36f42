// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;
import javax.swing.Icon;

public class DefaultActionGroup extends ActionGroup {
    private final List<AnAction> children = new ArrayList<>();

    public DefaultActionGroup() {
    }

    public DefaultActionGroup(AnAction... actions) {
        for (AnAction action : actions) {
            add(action);
        }
    }

    public DefaultActionGroup(String shortName, boolean popup) {
        super(shortName, popup);
    }

    public DefaultActionGroup(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    public final void add(AnAction action) {
        children.add(action);
    }

    public final ActionGroup addAction(AnAction action) {
        add(action);
        return this;
    }

    /**
     * Adds the action after (or before) the child registered under the constraint's id; at the end
     * where there is none.
     */
    public final void addAction(AnAction action, Constraints constraints) {
        AnAction relative = constraints.getRelativeToActionId() == null ? null
            : ActionManager.getInstance().getAction(constraints.getRelativeToActionId());
        int index = relative == null ? -1 : children.indexOf(relative);
        if (index < 0) {
            children.add(constraints.getAnchor() == Anchor.FIRST ? 0 : children.size(), action);
        } else {
            children.add(constraints.getAnchor() == Anchor.BEFORE ? index : index + 1, action);
        }
    }

    public final void addSeparator() {
        add(new Separator());
    }

    public final void remove(AnAction action) {
        children.remove(action);
    }

    public final void removeAll() {
        children.clear();
    }

    public final AnAction[] getChildActionsOrStubs() {
        return children.toArray(new AnAction[0]);
    }

    /** Puts the new action where the old one stood; false when the old one isn't a child. */
    public boolean replaceAction(AnAction oldAction, AnAction newAction) {
        int index = children.indexOf(oldAction);
        if (index < 0) {
            return false;
        }
        children.set(index, newAction);
        return true;
    }

    public int getChildrenCount() {
        return children.size();
    }

    @Override
    public AnAction[] getChildren(AnActionEvent e) {
        return children.toArray(new AnAction[0]);
    }
}
