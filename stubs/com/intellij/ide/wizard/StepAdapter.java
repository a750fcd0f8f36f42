// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.wizard;

import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class StepAdapter implements Step {
    @Override
    public void _init() {
    }

    @Override
    public void _commit(boolean finishChosen) throws CommitStepException {
    }

    @Override
    public JComponent getComponent() {
        return null;
    }

    @Override
    public Icon getIcon() {
        return null;
    }
}
