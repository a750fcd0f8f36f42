/*
 * Connects CSS to the IDE's code-style settings. It creates the CssCodeStyleSettings object,
 * builds the settings page around CssCodeStylePanel and chooses which options each tab shows.
 * customizeSettings sends each tab type to one of three helpers, which name CssCodeStyleSettings
 * fields by string. Each drop-down option pairs a label array with a value array of equal length
 * and order. The preview text shown on the page comes from a codeSample.css resource loaded
 * through this class.
 */
package com.huawei.ace.language.formatting;

import com.huawei.ace.language.CssLanguage;
import com.intellij.application.options.CodeStyleAbstractConfigurable;
import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.application.options.IndentOptionsEditor;
import com.intellij.application.options.SmartIndentOptionsEditor;
import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleConfigurable;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsCustomizable;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Formatting settings interface.
 *
 */
public class CssCodeStyleSettingsProvider extends LanguageCodeStyleSettingsProvider {
    /**
     * Labels and values are matched by index, so "End of line" stores 1 and "Next line" stores 2
     * in BRACES_PLACEMENT; both arrays must keep the same length and order.
     */
    private static final String[] BRACE_PLACEMENT_OPTIONS = new String[] {
            "End of line", "Next line"
    };

    private static final int[] BRACE_PLACEMENT_VALUES = new int[] {
            1, 2
    };

    private static final String[] ALIGN_VALUES_OPTIONS = new String[] {
            "Do not align", "On colon", "On value"
    };

    /**
     * Matched by index with ALIGN_VALUES_OPTIONS, so choosing "On colon" stores ON_COLON_ALIGN,
     * which is 2.
     */
    private static final int[] ALIGN_VALUES_OPTIONS_VALUES = new int[] {
            CssCodeStyleSettings.DO_NOT_ALIGN, CssCodeStyleSettings.ON_COLON_ALIGN, CssCodeStyleSettings.ON_VALUE_ALIGN
    };

    private static final String[] QUOTE_MARKS_OPTIONS = new String[] {
            "Double", "Single"
    };

    private static final int[] QUOTE_MARKS_VALUES = new int[] {
            CssCodeStyleSettings.QUOTE_MARKS_DOUBLE, CssCodeStyleSettings.QUOTE_MARKS_SINGLE
    };

    @Override
    @Nullable
    public String getCodeSample(@NotNull SettingsType settingsType) {
        // The sample is read as a resource located relative to this class, so codeSample.css must
        // be packaged next to it.
        return CodeStyleAbstractPanel.readFromFile(getClass(), "codeSample.css");
    }

    @NotNull
    @Override
    public CodeStyleConfigurable createConfigurable(@NotNull CodeStyleSettings baseSettings,
                                                    @NotNull CodeStyleSettings modelSettings) {
        // The panel is built from the settings the configurable is handed, together with the model
        // settings captured from this call.
        return new CodeStyleAbstractConfigurable(baseSettings, modelSettings, "CSS Code Style Editor") {
            @Override
            protected CodeStyleAbstractPanel createPanel(final CodeStyleSettings settings) {
                return new CssCodeStylePanel(settings, modelSettings);
            }
        };
    }

    @Override
    public void customizeSettings(@NotNull CodeStyleSettingsCustomizable consumer,
                                  @NotNull SettingsType settingsType) {
        // Only the spacing, blank-lines and wrapping tabs get CSS-specific options; any other
        // settings type adds nothing here.
        if (settingsType == SettingsType.SPACING_SETTINGS) {
            customizeSpacingSettings(consumer);
        } else if (settingsType == SettingsType.BLANK_LINES_SETTINGS) {
            customizeBlankLinesSettings(consumer);
        } else if (settingsType == SettingsType.WRAPPING_AND_BRACES_SETTINGS) {
            customizeWrappingAndBracesSettings(consumer);
        }
    }

    private void customizeSpacingSettings(@NotNull CodeStyleSettingsCustomizable consumer) {
        if(consumer == null) {
            return;
        }

        consumer.showCustomOption(CssCodeStyleSettings.class,
                "SPACE_AFTER_COLON",
                "After colon",
                "Spaces");

        consumer.showCustomOption(CssCodeStyleSettings.class,
                "SPACE_OPENING_BRACE",
                "Before opening brace",
                "Spaces");
    }

    private void customizeBlankLinesSettings(@NotNull CodeStyleSettingsCustomizable consumer) {
        if(consumer == null) {
            return;
        }

        // Reuses the IDE's common keep-blank-lines option instead of a CSS field.
        consumer.showStandardOptions("KEEP_BLANK_LINES_IN_CODE");

        consumer.showCustomOption(CssCodeStyleSettings.class,
                "BLANK_LINES_AROUND_TOP",
                "Around top-level block:",
                CodeStyleSettingsCustomizable.BLANK_LINES);

        consumer.showCustomOption(CssCodeStyleSettings.class,
                "BLANK_LINES_AROUND_NESTED",
                "Around nested selector:",
                CodeStyleSettingsCustomizable.BLANK_LINES);
    }

    private void customizeWrappingAndBracesSettings(@NotNull CodeStyleSettingsCustomizable consumer) {
        if(consumer == null) {
            return;
        }

        // Passing the label and value arrays makes this a choice list that writes the selected
        // int, 1 or 2, into BRACES_PLACEMENT.
        consumer.showCustomOption(CssCodeStyleSettings.class,
                "BRACES_PLACEMENT",
                "Braces placement:",
                null,
                new Object[] {BRACE_PLACEMENT_OPTIONS, BRACE_PLACEMENT_VALUES});

        consumer.showCustomOption(CssCodeStyleSettings.class,
                "ALIGN_VALUES",
                "Align values:",
                null,
                new Object[] {ALIGN_VALUES_OPTIONS, ALIGN_VALUES_OPTIONS_VALUES});

        consumer.showCustomOption(CssCodeStyleSettings.class,
                "QUOTE_MARKS",
                "Quote marks",
                "Quote marks",
                new Object[] {QUOTE_MARKS_OPTIONS, QUOTE_MARKS_VALUES});

        // Placed in the same "Quote marks" group as QUOTE_MARKS, so the enforce flag appears
        // beside the quote choice.
        consumer.showCustomOption(CssCodeStyleSettings.class,
                "ENFORCE_ON_FORMAT",
                "Enforce on format",
                "Quote marks");

        consumer.showCustomOption(CssCodeStyleSettings.class,
                "ALIGN_CLOSING_BRACE_WITH_PROPERTIES",
                "Align closing brace with properties",
                null);

        consumer.showCustomOption(CssCodeStyleSettings.class,
                "KEEP_SINGLE_LINE_BLOCKS",
                "Keep single-line blocks",
                null);
    }

    @Nullable
    @Override
    public IndentOptionsEditor getIndentOptionsEditor() {
        // Supplies the IDE's standard indent editor for the CSS indent options.
        return new SmartIndentOptionsEditor();
    }

    @NotNull
    @Override
    public Language getLanguage() {
        return CssLanguage.INSTANCE;
    }

    @Nullable
    @Override
    public CustomCodeStyleSettings createCustomSettings(CodeStyleSettings settings) {
        // Called with each settings container so that the CSS options are created and stored
        // inside that container.
        return new CssCodeStyleSettings(settings);
    }

    @Nullable
    @Override
    public String getConfigurableDisplayName() {
        return "CSS";
    }
}
