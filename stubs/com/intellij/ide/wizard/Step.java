// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.wizard;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface Step {
    void _init();

    void _commit(boolean finishChosen) throws CommitStepException;

    JComponent getComponent();

    Icon getIcon();
}
