// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.actionSystem.ex.ActionManagerEx;
import com.intellij.openapi.util.ActionCallback;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.util.LinkedHashMap;
import java.util.Map;

/** The registered actions and groups by id. */
public class ActionManager {
    private final Map<String, AnAction> actions = new LinkedHashMap<>();

    public static ActionManager getInstance() {
        return ActionManagerEx.getInstanceEx();
    }

    public synchronized AnAction getAction(String id) {
        return actions.get(id);
    }

    /**
     * A duplicate id silently replaces the old action here. IntelliJ logs an error and keeps the
     * first action.
     */
    public synchronized void registerAction(String id, AnAction action) {
        actions.put(id, action);
    }

    public synchronized void unregisterAction(String id) {
        actions.remove(id);
    }

    public synchronized void replaceAction(String id, AnAction action) {
        actions.put(id, action);
    }

    public ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal) {
        return new ActionToolbar(place, group, horizontal);
    }

    public synchronized String getId(AnAction action) {
        for (Map.Entry<String, AnAction> entry : actions.entrySet()) {
            if (entry.getValue() == action) {
                return entry.getKey();
            }
        }
        return null;
    }

    public synchronized String[] getActionIds() {
        return actions.keySet().toArray(new String[0]);
    }

    // Runs the action at once with an empty data context; a missing action is never done.
    public ActionCallback tryToExecute(AnAction action, InputEvent inputEvent, Component contextComponent, String place,
        boolean now) {
        ActionCallback callback = new ActionCallback();
        if (action == null) {
            return callback;
        }
        // This stub ignores now and contextComponent, and it runs the action without calling
        // update first. IntelliJ updates the action with the component's data context and refuses
        // to run it if it is disabled.
        action.actionPerformed(AnActionEvent.createFromAnAction(action, inputEvent, place == null ? "" : place,
            DataContext.EMPTY_CONTEXT));
        return callback.setDone();
    }
}
