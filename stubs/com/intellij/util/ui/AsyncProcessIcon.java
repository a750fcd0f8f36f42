// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui;

import javax.swing.JLabel;

public class AsyncProcessIcon extends JLabel {
    // A still label with the name in place of the host's spinning icon.
    public AsyncProcessIcon(String name) {
        super(name);
    }
}
