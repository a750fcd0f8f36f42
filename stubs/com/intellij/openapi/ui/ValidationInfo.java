// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui;

import javax.swing.JComponent;
public class ValidationInfo {

    public final String message;

    public ValidationInfo(String message) {
        this.message = message;
    }

    public JComponent component;

    public ValidationInfo(String message, JComponent component) {
        this(message);
        this.component = component;
    }
}
