/*
 * Supplies the indent options panel for JavaScript code style settings. Each override passes its
 * call unchanged to IndentOptionsEditor, so building the components, change detection, applying,
 * resetting and enabling all behave exactly as the platform's default indent editor does.
 */
package com.huawei.ace.language.codestyle;

import com.intellij.application.options.IndentOptionsEditor;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import org.jetbrains.annotations.NotNull;

public class JavaScriptIndentOptionsEditor extends IndentOptionsEditor {

    @Override
    protected void addComponents() {
        super.addComponents();
    }

    @Override
    public boolean isModified(CodeStyleSettings settings, CommonCodeStyleSettings.IndentOptions options) {
        return super.isModified(settings, options);
    }

    @Override
    public void apply(CodeStyleSettings settings, CommonCodeStyleSettings.IndentOptions options) {
        super.apply(settings, options);
    }

    @Override
    public void reset(@NotNull CodeStyleSettings settings, @NotNull CommonCodeStyleSettings.IndentOptions options) {
        super.reset(settings, options);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }
}
