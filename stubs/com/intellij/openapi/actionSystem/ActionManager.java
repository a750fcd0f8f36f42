// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.actionSystem.ex.ActionManagerEx;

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

    public synchronized void registerAction(String id, AnAction action) {
        actions.put(id, action);
    }

    public synchronized void unregisterAction(String id) {
        actions.remove(id);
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
}
