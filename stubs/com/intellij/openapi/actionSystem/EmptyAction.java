// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import javax.swing.JComponent;

public class EmptyAction {
    /**
     * The keys run the registered action of that id while the component has the focus.
     */
    public static AnAction registerWithShortcutSet(String actionId, ShortcutSet shortcutSet, JComponent component) {
        AnAction action = ActionManager.getInstance().getAction(actionId);
        if (action != null) {
            action.registerCustomShortcutSet(shortcutSet, component);
        }
        return action;
    }
}
