// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.KeyboardShortcut;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The shortcuts of each action. */
public class Keymap {
    private final Map<String, List<KeyboardShortcut>> shortcuts = new ConcurrentHashMap<>();

    public void addShortcut(String actionId, KeyboardShortcut shortcut) {
        shortcuts.computeIfAbsent(actionId, id -> new ArrayList<>()).add(shortcut);
    }

    public void removeAllActionShortcuts(String actionId) {
        shortcuts.remove(actionId);
    }

    public KeyboardShortcut[] getShortcuts(String actionId) {
        return shortcuts.getOrDefault(actionId, new ArrayList<>()).toArray(new KeyboardShortcut[0]);
    }
}
