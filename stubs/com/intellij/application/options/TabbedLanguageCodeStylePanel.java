// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.application.options;

import com.intellij.lang.Language;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/** A language's code-style page: a tab a settings type, showing the language provider's sample for it. */
public abstract class TabbedLanguageCodeStylePanel extends CodeStyleAbstractPanel {
    private final Language language;
    private final CodeStyleSettings currentSettings;
    private JTabbedPane tabs;

    protected TabbedLanguageCodeStylePanel(Language language, CodeStyleSettings currentSettings, CodeStyleSettings settings) {
        super(settings);
        this.language = language;
        this.currentSettings = currentSettings;
    }

    public Language getDefaultLanguage() {
        return language;
    }

    @Override
    public JComponent getPanel() {
        // In this stub each settings type with a sample gets only a read-only text tab of that
        // sample, unlike IntelliJ, whose tabs hold option editors beside a live preview.
        if (tabs == null) {
            tabs = new JTabbedPane();
            for (Object instance : ExtensionsAreaImpl.getInstances("com.intellij.langCodeStyleSettingsProvider")) {
                LanguageCodeStyleSettingsProvider provider = (LanguageCodeStyleSettingsProvider) instance;
                if (provider.getLanguage() != language) {
                    continue;
                }
                for (LanguageCodeStyleSettingsProvider.SettingsType type : LanguageCodeStyleSettingsProvider.SettingsType.values()) {
                    String sample = provider.getCodeSample(type);
                    if (sample != null && !sample.isEmpty()) {
                        JTextArea text = new JTextArea(sample);
                        text.setEditable(false);
                        tabs.addTab(type.name(), new JScrollPane(text));
                    }
                }
            }
        }
        return tabs;
    }
}
