// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run.editor;

import javax.swing.JComponent;

public class AndroidDebuggerConfigurable<S extends AndroidDebuggerState> {
    public JComponent getComponent() {
        return null;
    }

    public void resetFrom(S state) {
    }

    public void applyTo(S state) {
    }
}
