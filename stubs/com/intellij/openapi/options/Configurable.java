// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.options;

import javax.swing.JComponent;

public interface Configurable {
    String getDisplayName();

    JComponent createComponent();

    boolean isModified();

    void apply() throws ConfigurationException;

    default void reset() {
    }

    default void disposeUIResources() {
    }

    default String getHelpTopic() {
        return null;
    }

    interface NoScroll {
    }
}
