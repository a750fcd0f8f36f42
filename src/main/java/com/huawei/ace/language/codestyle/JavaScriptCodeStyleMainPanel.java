package com.huawei.ace.language.codestyle;

import com.huawei.ace.language.JavaScriptLanguage;
import com.intellij.application.options.TabbedLanguageCodeStylePanel;
import com.intellij.psi.codeStyle.CodeStyleSettings;

/**
 * The JavaScript code-style page: the tabs the settings provider customizes.
 */
public class JavaScriptCodeStyleMainPanel extends TabbedLanguageCodeStylePanel {
    /**
     * @param currentSettings the settings being edited
     * @param settings the model settings
     */
    JavaScriptCodeStyleMainPanel(CodeStyleSettings currentSettings, CodeStyleSettings settings) {
        super(JavaScriptLanguage.INSTANCE, currentSettings, settings);
    }
}
