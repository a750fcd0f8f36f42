package com.huawei.ideacpp.editor.formatter;

import com.huawei.ideacpp.language.CPPLanguage;
import com.intellij.application.options.TabbedLanguageCodeStylePanel;
import com.intellij.psi.codeStyle.CodeStyleSettings;

/**
 * The C/C++ code-style page: one tab for each settings type of the C/C++ code-style provider.
 */
public class CPPCodeStylePanel extends TabbedLanguageCodeStylePanel {
    /**
     * @param currentSettings the copy being edited
     * @param settings the model settings
     */
    CPPCodeStylePanel(CodeStyleSettings currentSettings, CodeStyleSettings settings) {
        super(CPPLanguage.INSTANCE, currentSettings, settings);
    }
}
