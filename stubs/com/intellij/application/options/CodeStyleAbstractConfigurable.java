// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.application.options;

import com.intellij.psi.codeStyle.CodeStyleConfigurable;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import javax.swing.JComponent;

/** A code-style page: its panel made over the current settings on first display. */
public abstract class CodeStyleAbstractConfigurable implements CodeStyleConfigurable {
    private final CodeStyleSettings settings;
    private final CodeStyleSettings cloneSettings;
    private final String displayName;
    private CodeStyleAbstractPanel panel;

    protected CodeStyleAbstractConfigurable(CodeStyleSettings settings, CodeStyleSettings cloneSettings, String displayName) {
        this.settings = settings;
        this.cloneSettings = cloneSettings;
        this.displayName = displayName;
    }

    protected abstract CodeStyleAbstractPanel createPanel(CodeStyleSettings settings);

    public CodeStyleSettings getCurrentSettings() {
        return settings;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public JComponent createComponent() {
        if (panel == null) {
            panel = createPanel(cloneSettings);
        }
        return panel.getPanel();
    }

    @Override
    public boolean isModified() {
        // Always false in this stub, unlike IntelliJ, where the panel's values are compared with
        // the settings.
        return false;
    }

    /**
     * Does nothing in this stub, unlike IntelliJ, which writes the panel's values into the
     * settings.
     */
    @Override
    public void apply() {
    }
}
