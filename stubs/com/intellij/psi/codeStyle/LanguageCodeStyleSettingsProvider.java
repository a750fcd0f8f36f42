// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.codeStyle;

import com.intellij.application.options.IndentOptionsEditor;
import com.intellij.lang.Language;

/** A language's code-style page: its options, samples and custom settings. */
public abstract class LanguageCodeStyleSettingsProvider {
    /** The tabs of a code-style page. */
    public enum SettingsType {
        BLANK_LINES_SETTINGS, SPACING_SETTINGS, WRAPPING_AND_BRACES_SETTINGS, INDENT_SETTINGS, COMMENTER_SETTINGS,
        LANGUAGE_SPECIFIC
    }

    public abstract Language getLanguage();

    public abstract String getCodeSample(SettingsType settingsType);

    public void customizeSettings(CodeStyleSettingsCustomizable consumer, SettingsType settingsType) {
    }

    public IndentOptionsEditor getIndentOptionsEditor() {
        return null;
    }

    public CustomCodeStyleSettings createCustomSettings(CodeStyleSettings settings) {
        return null;
    }

    public CodeStyleConfigurable createConfigurable(CodeStyleSettings baseSettings, CodeStyleSettings modelSettings) {
        return null;
    }

    public String getConfigurableDisplayName() {
        return getLanguage().getDisplayName();
    }
}
