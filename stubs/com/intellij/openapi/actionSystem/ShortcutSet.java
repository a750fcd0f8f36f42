// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

/**
 * The keys that run an action.
 */
public interface ShortcutSet {
    KeyboardShortcut[] getShortcuts();
}
