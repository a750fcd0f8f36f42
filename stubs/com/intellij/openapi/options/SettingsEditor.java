// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.options;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

/**
 * Unlike the IDE's SettingsEditor, this one keeps no editor listeners, so no change events are
 * fired.
 */
public abstract class SettingsEditor<Settings> implements Disposable {
    private JComponent component;

    protected abstract void resetEditorFrom(Settings s);

    protected abstract void applyEditorTo(Settings s) throws ConfigurationException;

    protected abstract JComponent createEditor();

    public final JComponent getComponent() {
        if (component == null) {
            component = createEditor();
        }
        return component;
    }

    public final void resetFrom(Settings s) {
        getComponent();
        resetEditorFrom(s);
    }

    public final void applyTo(Settings s) throws ConfigurationException {
        getComponent();
        applyEditorTo(s);
    }

    protected void disposeEditor() {
    }

    @Override
    public final void dispose() {
        disposeEditor();
    }
}
