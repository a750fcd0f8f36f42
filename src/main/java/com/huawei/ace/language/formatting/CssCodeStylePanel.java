package com.huawei.ace.language.formatting;

import com.huawei.ace.language.CssLanguage;
import com.intellij.application.options.TabbedLanguageCodeStylePanel;
import com.intellij.psi.codeStyle.CodeStyleSettings;

/**
 * Code style panel.
 *
 */
public class CssCodeStylePanel extends TabbedLanguageCodeStylePanel {
    /**
     * Constructor.
     *
     * @param currentSettings current setting.
     * @param settings default setting.
     */
    CssCodeStylePanel(CodeStyleSettings currentSettings, CodeStyleSettings settings) {
        // Builds the CSS tabs; the first argument is the copy being edited and the second the
        // model settings.
        super(CssLanguage.INSTANCE, currentSettings, settings);
    }
}
