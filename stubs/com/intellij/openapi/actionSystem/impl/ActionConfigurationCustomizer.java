// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.ActionManager;

/**
 * Changes the registered actions once they are all loaded.
 */
public interface ActionConfigurationCustomizer {
    void customize(ActionManager actionManager);
}
