/*
 * Supplies the IDE's code style settings for JavaScript: it builds the settings page, creates the
 * language's custom settings holder, chooses which options appear on each settings page and loads
 * the preview sample for each page. The platform calls customizeSettings once per page type. It
 * hands off to private helpers that show standard options, relabel some of them with text fetched
 * through PropertiesUtil, and add custom options bound by name to JavaScriptCodeStyleSettings.
 * Because those custom options are named by string, each name passed to showCustomOption has to
 * match a field of that settings class. getLanguage ties everything here to
 * JavaScriptLanguage.INSTANCE.
 */
package com.huawei.ace.language.codestyle;

import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.utils.PropertiesUtil;
import com.intellij.application.options.CodeStyleAbstractConfigurable;
import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.application.options.IndentOptionsEditor;
import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationBundle;
import com.intellij.psi.codeStyle.CodeStyleConfigurable;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsCustomizable;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * class JavaScriptCodeStyleSettingsProvider
 */
public class JavaScriptCodeStyleSettingsProvider extends LanguageCodeStyleSettingsProvider {
    /**
     * Labels for the three brace placements offered for class and other braces. They pair by index
     * with JS_BRACE_PLACEMENT_VALUES, so both arrays must keep the same length and order.
     */
    private static final String[] JS_BRACE_PLACEMENT_OPTIONS =
            new String[]{ApplicationBundle.message("wrapping.brace.placement.end.of.line"), ApplicationBundle
                    .message("wrapping.brace.placement.next.line.if.wrapped"),
                    ApplicationBundle.message("wrapping.brace.placement.next.line")};
    /**
     * Stored values matching the labels above. For example, index 1 pairs "next line if wrapped"
     * with CodeStyleSettings.NEXT_LINE_IF_WRAPPED; reordering only one of the two arrays would
     * save a different placement than the one the user picked.
     */
    private static final int[] JS_BRACE_PLACEMENT_VALUES = new int[]{CodeStyleSettings.END_OF_LINE,
            CodeStyleSettings.NEXT_LINE_IF_WRAPPED,
            CodeStyleSettings.NEXT_LINE};

    /**
     * createConfigurable
     *
     * @param settings base settings
     * @param modelSettings model settings
     * @return CodeStyleConfigurable
     */
    @NotNull
    public CodeStyleConfigurable createConfigurable(@NotNull CodeStyleSettings settings,
                                                    @NotNull CodeStyleSettings modelSettings) {
        // Builds the page as an anonymous configurable over the base and model settings, with
        // "JavaScript" as its display name.
        return new CodeStyleAbstractConfigurable(settings, modelSettings, "JavaScript") {
            protected CodeStyleAbstractPanel createPanel(CodeStyleSettings settings) {
                // The panel receives the configurable's current settings first and the settings
                // handed to createPanel second.
                return new JavaScriptCodeStyleMainPanel(this.getCurrentSettings(), settings);
            }

            public String getHelpTopic() {
                // Help topic id the settings dialog uses when help is requested from this page.
                return "reference.settingsdialog.codestyle.javascript";
            }
        };
    }

    /**
     * createCustomSettings
     *
     * @param settings container settings
     * @return CustomCodeStyleSettings
     */
    @Nullable
    public CustomCodeStyleSettings createCustomSettings(CodeStyleSettings settings) {
        // Returns a new JavaScript-specific holder tied to the given container settings on every
        // call; the custom options shown below read and write fields of this holder type.
        return new JavaScriptCodeStyleSettings(settings);
    }

    /**
     * customizeSettings
     *
     * @param consumer options consumer
     * @param settingsType settings page type
     */
    public void customizeSettings(@NotNull CodeStyleSettingsCustomizable consumer,
                                  @NotNull LanguageCodeStyleSettingsProvider.SettingsType settingsType) {
        // Only the spacing, blank-lines and wrapping pages get a curated list. Any other page
        // type, such as indents, reaches the last branch and shows every standard option.
        if (settingsType == SettingsType.SPACING_SETTINGS) {
            this.customizeSpacingSettings(consumer);
        } else if (settingsType == SettingsType.BLANK_LINES_SETTINGS) {
            this.customizeBlankLinesSettings(consumer);
        } else if (settingsType == SettingsType.WRAPPING_AND_BRACES_SETTINGS) {
            this.customizeWrappingBraces(consumer);
        } else {
            consumer.showAllStandardOptions();
        }
    }

    /**
     * Assembles the spacing page from four helpers and three direct show calls. Each call only
     * adds options to the consumer, so the page shows the union of all of them.
     */
    private void customizeSpacingSettings(@NotNull CodeStyleSettingsCustomizable consumer) {
        this.customizeSpacingBeforeParentheses(consumer);
        this.customizeSpacingAroundOperators(consumer);
        consumer.showStandardOptions(new String[]{"SPACE_BEFORE_METHOD_LBRACE",
                "SPACE_BEFORE_IF_LBRACE",
                "SPACE_BEFORE_ELSE_LBRACE",
                "SPACE_BEFORE_WHILE_LBRACE", "SPACE_BEFORE_FOR_LBRACE",
                "SPACE_BEFORE_DO_LBRACE",
                "SPACE_BEFORE_SWITCH_LBRACE",
                "SPACE_BEFORE_TRY_LBRACE", "SPACE_BEFORE_CATCH_LBRACE",
                "SPACE_BEFORE_FINALLY_LBRACE",
                "SPACE_BEFORE_CLASS_LBRACE"});
        // Renames the standard method-brace spacing option so it reads in terms of functions. The
        // other brace options shown just above keep their platform labels.
        consumer.renameStandardOption("SPACE_BEFORE_METHOD_LBRACE",
                PropertiesUtil.getInstance()
                        .getProperty("checkbox.space.before.left.brace.function"));
        // Spacing before else, while, catch and finally keywords, all shown with their standard
        // labels.
        consumer.showStandardOptions(new String[]{"SPACE_BEFORE_ELSE_KEYWORD",
                "SPACE_BEFORE_WHILE_KEYWORD",
                "SPACE_BEFORE_CATCH_KEYWORD", "SPACE_BEFORE_FINALLY_KEYWORD"});
        this.customizeWithinParentheses(consumer);
        consumer.showStandardOptions(new String[]{"SPACE_BEFORE_QUEST",
                "SPACE_AFTER_QUEST",
                "SPACE_BEFORE_COLON",
                "SPACE_AFTER_COLON"});
        this.customizeOtherParentheses(consumer);
    }

    private void customizeSpacingBeforeParentheses(@NotNull CodeStyleSettingsCustomizable consumer) {
        consumer.showStandardOptions(new String[]{"SPACE_BEFORE_METHOD_PARENTHESES",
                "SPACE_BEFORE_METHOD_CALL_PARENTHESES",
                "SPACE_BEFORE_IF_PARENTHESES", "SPACE_BEFORE_FOR_PARENTHESES", "SPACE_BEFORE_WHILE_PARENTHESES",
                "SPACE_BEFORE_SWITCH_PARENTHESES", "SPACE_BEFORE_CATCH_PARENTHESES"});
        // The standard method-call and method-declaration options are reused for JavaScript
        // function calls and declarations. Only their labels change; the stored settings fields
        // stay the standard ones.
        consumer.renameStandardOption("SPACE_BEFORE_METHOD_CALL_PARENTHESES",
                PropertiesUtil.getInstance()
                        .getProperty("checkbox.space.before.parentheses.function.call.parentheses"));
        consumer.renameStandardOption("SPACE_BEFORE_METHOD_PARENTHESES",
                PropertiesUtil.getInstance()
                        .getProperty("checkbox.space.before.parentheses.function.declaration.parentheses"));
        // Both custom options below go into the platform's before-parentheses group, so they sit
        // next to the standard checkboxes of that group.
        String groupName = CodeStyleSettingsCustomizable.SPACES_BEFORE_PARENTHESES;
        // The string is the field name looked up in JavaScriptCodeStyleSettings, and the third
        // argument is the label text.
        consumer.showCustomOption(JavaScriptCodeStyleSettings.class, "SPACE_BEFORE_PARENT_IN_FUNCTION_EXPRESSION",
                PropertiesUtil.getInstance().getProperty("checkbox.space.before.parentheses.in.function.expression"),
                groupName);
        consumer.showCustomOption(JavaScriptCodeStyleSettings.class, "SPACE_BEFORE_PARENT_IN_ASYNC_ARROW_FUNCTION",
                PropertiesUtil.getInstance().getProperty("checkbox.space.before.parentheses.in.async.arrow.function"),
                groupName);
    }

    private void customizeSpacingAroundOperators(@NotNull CodeStyleSettingsCustomizable consumer) {
        consumer.showStandardOptions(new String[]{"SPACE_AROUND_ASSIGNMENT_OPERATORS",
                "SPACE_AROUND_LOGICAL_OPERATORS",
                "SPACE_AROUND_EQUALITY_OPERATORS", "SPACE_AROUND_RELATIONAL_OPERATORS",
                "SPACE_AROUND_BITWISE_OPERATORS", "SPACE_AROUND_ADDITIVE_OPERATORS",
                "SPACE_AROUND_MULTIPLICATIVE_OPERATORS", "SPACE_AROUND_SHIFT_OPERATORS",
                "SPACE_AROUND_UNARY_OPERATOR"});
        // The standard unary option is relabeled, while the two custom unary options below cover
        // spacing before and after unary operators separately.
        consumer.renameStandardOption("SPACE_AROUND_UNARY_OPERATOR",
                PropertiesUtil.getInstance().getProperty("checkbox.space.around.operators.unary.additive.operators"));
        // Arrow-function spacing has no standard counterpart, so it is a custom option placed in
        // the around-operators group.
        consumer.showCustomOption(JavaScriptCodeStyleSettings.class, "SPACE_AROUND_OPERATORS_ARROW_FUNCTION",
                PropertiesUtil.getInstance().getProperty("checkbox.space.around.operators.arrow.function"),
                CodeStyleSettingsCustomizable.SPACES_AROUND_OPERATORS);
        consumer.showCustomOption(JavaScriptCodeStyleSettings.class, "SPACE_AROUND_OPERATORS_BEFORE_UNARY",
                PropertiesUtil.getInstance().getProperty("checkbox.space.around.operators.before.unary"),
                CodeStyleSettingsCustomizable.SPACES_AROUND_OPERATORS);
        consumer.showCustomOption(JavaScriptCodeStyleSettings.class, "SPACE_AROUND_OPERATORS_AFTER_UNARY",
                PropertiesUtil.getInstance().getProperty("checkbox.space.around.operators.after.unary"),
                CodeStyleSettingsCustomizable.SPACES_AROUND_OPERATORS);
    }

    /**
     * Within-parentheses spacing. The standard set is shown first, then three options are renamed,
     * then three custom ones are added to the same group.
     */
    private void customizeWithinParentheses(@NotNull CodeStyleSettingsCustomizable consumer) {
        consumer.showStandardOptions(new String[]{"SPACE_WITHIN_PARENTHESES",
                "SPACE_WITHIN_BRACKETS",
                "SPACE_WITHIN_METHOD_CALL_PARENTHESES",
                "SPACE_WITHIN_METHOD_PARENTHESES", "SPACE_WITHIN_IF_PARENTHESES",
                "SPACE_WITHIN_WHILE_PARENTHESES", "SPACE_WITHIN_FOR_PARENTHESES", "SPACE_WITHIN_CATCH_PARENTHESES",
                "SPACE_WITHIN_SWITCH_PARENTHESES"});
        // Standard bracket spacing is relabeled as index-access brackets; array-literal brackets
        // get their own custom option further down.
        consumer.renameStandardOption("SPACE_WITHIN_BRACKETS",
                PropertiesUtil.getInstance().getProperty("checkbox.space.within.index.access.brackets"));
        consumer.renameStandardOption("SPACE_WITHIN_METHOD_CALL_PARENTHESES",
                PropertiesUtil.getInstance().getProperty("checkbox.space.within.function.call.parentheses"));
        consumer.renameStandardOption("SPACE_WITHIN_METHOD_PARENTHESES",
                PropertiesUtil.getInstance().getProperty("checkbox.space.within.function.declaration.parentheses"));
        // Spacing inside the braces of ES6 import and export lists, kept in the custom settings
        // class.
        consumer.showCustomOption(JavaScriptCodeStyleSettings.class, "SPACE_WITHIN_ES6_IMPORT_EXPORT_BRACES",
                PropertiesUtil.getInstance().getProperty("checkbox.space.within.es6.import.export.braces"),
                CodeStyleSettingsCustomizable.SPACES_WITHIN);
        consumer.showCustomOption(JavaScriptCodeStyleSettings.class, "SPACE_WITHIN_ARRAY_BRACKETS",
                PropertiesUtil.getInstance().getProperty("checkbox.space.within.array.brackets"),
                CodeStyleSettingsCustomizable.SPACES_WITHIN);
        consumer.showCustomOption(JavaScriptCodeStyleSettings.class, "SPACE_WITHIN_INTERPOLATION_EXPRESSIONS",
                PropertiesUtil.getInstance().getProperty("checkbox.space.within.interpolation.expressions"),
                CodeStyleSettingsCustomizable.SPACES_WITHIN);
    }

    /**
     * The "other" spacing group: standard comma and semicolon options plus custom ones for
     * key-value separators, the spread dots and generator asterisks.
     */
    private void customizeOtherParentheses(@NotNull CodeStyleSettingsCustomizable consumer) {
        consumer.showStandardOptions(new String[]{"SPACE_BEFORE_COMMA",
                "SPACE_AFTER_COMMA", "SPACE_BEFORE_SEMICOLON"});
        consumer.showCustomOption(JavaScriptCodeStyleSettings.class, "SPACE_OTHER_BEFORE_KEY_VALUE_SEPARATOR",
                PropertiesUtil.getInstance().getProperty("checkbox.space.other.before.keyvalue.separator"),
                CodeStyleSettingsCustomizable.SPACES_OTHER);
        consumer.showCustomOption(JavaScriptCodeStyleSettings.class, "SPACE_OTHER_AFTER_KEY_VALUE_SEPARATOR",
                PropertiesUtil.getInstance().getProperty("checkbox.space.other.after.keyvalue.separator"),
                CodeStyleSettingsCustomizable.SPACES_OTHER);
        consumer.showCustomOption(JavaScriptCodeStyleSettings.class, "SPACE_OTHER_AFTER_DOT_DOT_DOT",
                PropertiesUtil.getInstance().getProperty("checkbox.space.other.after.dot.dot.dot"),
                CodeStyleSettingsCustomizable.SPACES_OTHER);
        // Before and after the generator asterisk are separate options, so each side can be set on
        // its own.
        consumer.showCustomOption(JavaScriptCodeStyleSettings.class, "SPACE_OTHER_BEFORE_ASTERISK_GENERATOR",
                PropertiesUtil.getInstance().getProperty("checkbox.space.other.before.asterisk.generator"),
                CodeStyleSettingsCustomizable.SPACES_OTHER);
        consumer.showCustomOption(JavaScriptCodeStyleSettings.class, "SPACE_OTHER_AFTER_ASTERISK_GENERATOR",
                PropertiesUtil.getInstance().getProperty("checkbox.space.other.after.asterisk.generator"),
                CodeStyleSettingsCustomizable.SPACES_OTHER);
    }

    /**
     * Blank-lines page. It shows the standard options, including blank lines around methods, and
     * adds a separate custom count for blank lines around functions.
     */
    private void customizeBlankLinesSettings(@NotNull CodeStyleSettingsCustomizable consumer) {
        consumer.showStandardOptions(new String[]{"KEEP_BLANK_LINES_IN_CODE", "BLANK_LINES_AFTER_IMPORTS",
                "BLANK_LINES_AROUND_CLASS",
                "BLANK_LINES_AROUND_FIELD", "BLANK_LINES_AROUND_METHOD"});
        consumer.showCustomOption(JavaScriptCodeStyleSettings.class, "BLANK_LINES_AROUND_FUNCTION",
                PropertiesUtil.getInstance().getProperty("blank.lines.around.function"),
                CodeStyleSettingsCustomizable.BLANK_LINES);
    }

    /**
     * Wrapping and braces page. The long standard list is shown first, and the renames and custom
     * options that follow refer to entries in it or add to its groups.
     */
    private void customizeWrappingBraces(@NotNull CodeStyleSettingsCustomizable consumer) {
        consumer.showStandardOptions(new String[]{"RIGHT_MARGIN", "WRAP_ON_TYPING", "KEEP_LINE_BREAKS",
                "METHOD_BRACE_STYLE", "IF_BRACE_FORCE", "DOWHILE_BRACE_FORCE", "WHILE_BRACE_FORCE",
                "CALL_PARAMETERS_WRAP", "CALL_PARAMETERS_LPAREN_ON_NEXT_LINE", "CALL_PARAMETERS_RPAREN_ON_NEXT_LINE",
                "METHOD_PARAMETERS_WRAP", "METHOD_PARAMETERS_LPAREN_ON_NEXT_LINE",
                "METHOD_PARAMETERS_RPAREN_ON_NEXT_LINE",
                "METHOD_CALL_CHAIN_WRAP", "EXTENDS_KEYWORD_WRAP", "PARENTHESES_EXPRESSION_LPAREN_WRAP",
                "PARENTHESES_EXPRESSION_RPAREN_WRAP",
                "BINARY_OPERATION_WRAP", "BINARY_OPERATION_SIGN_ON_NEXT_LINE", "TERNARY_OPERATION_WRAP",
                "TERNARY_OPERATION_SIGNS_ON_NEXT_LINE",
                "FOR_BRACE_FORCE", "FOR_STATEMENT_WRAP",
                "FOR_STATEMENT_LPAREN_ON_NEXT_LINE", "FOR_STATEMENT_RPAREN_ON_NEXT_LINE", "ARRAY_INITIALIZER_WRAP",
                "ARRAY_INITIALIZER_LBRACE_ON_NEXT_LINE",
                "ARRAY_INITIALIZER_RBRACE_ON_NEXT_LINE",
                "ASSIGNMENT_WRAP",
                "PLACE_ASSIGNMENT_SIGN_ON_NEXT_LINE", "LABELED_STATEMENT_WRAP", "ALIGN_MULTILINE_PARAMETERS",
                "INDENT_WHEN_CASES",
                "ALIGN_MULTILINE_TERNARY_OPERATION", "ALIGN_MULTILINE_ARRAY_INITIALIZER_EXPRESSION",
                "ALIGN_MULTILINE_FOR", "ELSE_ON_NEW_LINE", "WHILE_ON_NEW_LINE", "CATCH_ON_NEW_LINE",
                "FINALLY_ON_NEW_LINE", "INDENT_CASE_FROM_SWITCH", "SPECIAL_ELSE_IF_TREATMENT"});
        // The standard method brace style is relabeled for function declarations, while function
        // expressions get their own custom style below.
        consumer.renameStandardOption("METHOD_BRACE_STYLE",
                PropertiesUtil.getInstance().getProperty("wrapping.brace.placement.function.declaration"));
        // The Object array holds a label array followed by a value array. Function expressions use
        // the platform's standard brace choices, while the class and other brace options below use
        // the three-entry JavaScript arrays.
        consumer.showCustomOption(JavaScriptCodeStyleSettings.class, "FUNCTION_EXPRESSION_BRACE_STYLE",
                PropertiesUtil.getInstance().getProperty("wrapping.brace.placement.function.expression"),
                CodeStyleSettingsCustomizable.WRAPPING_BRACES,
                new Object[]{CodeStyleSettingsCustomizable.BRACE_PLACEMENT_OPTIONS,
                        CodeStyleSettingsCustomizable.BRACE_PLACEMENT_VALUES});
        // Unlike most labels in this class, this one and the next come from ApplicationBundle
        // rather than PropertiesUtil.
        consumer.showCustomOption(JavaScriptCodeStyleSettings.class, "CLASS_BRACE_STYLE",
                ApplicationBundle.message("wrapping.brace.placement.class.declaration"),
                CodeStyleSettingsCustomizable.WRAPPING_BRACES, new Object[]{JS_BRACE_PLACEMENT_OPTIONS,
                        JS_BRACE_PLACEMENT_VALUES});
        consumer.showCustomOption(JavaScriptCodeStyleSettings.class, "BRACE_STYLE",
                ApplicationBundle.message("wrapping.brace.placement.other"),
                CodeStyleSettingsCustomizable.WRAPPING_BRACES, new Object[]{JS_BRACE_PLACEMENT_OPTIONS,
                        JS_BRACE_PLACEMENT_VALUES});
        consumer.renameStandardOption("METHOD_PARAMETERS_WRAP",
                PropertiesUtil.getInstance().getProperty("wrapping.function.declaration.parameters"));
        consumer.renameStandardOption("CALL_PARAMETERS_WRAP",
                PropertiesUtil.getInstance().getProperty("wrapping.function.call.arguments"));
        consumer.renameStandardOption("EXTENDS_KEYWORD_WRAP",
                PropertiesUtil.getInstance().getProperty("wrapping.extends.keyword"));
        // Adds a call-chain dot option to the platform's call-chain wrapping group.
        consumer.showCustomOption(JavaScriptCodeStyleSettings.class, "WRAPPING_CALL_CHAIN_DOT",
                PropertiesUtil.getInstance().getProperty("wrapping.call.chain.dot"),
                CodeStyleSettingsCustomizable.WRAPPING_CALL_CHAIN);
        // The standard array-initializer options are relabeled to describe array literals and
        // their opening and closing brackets.
        consumer.renameStandardOption("ARRAY_INITIALIZER_WRAP",
                PropertiesUtil.getInstance().getProperty("wrapping.arrays"));
        consumer.renameStandardOption("ARRAY_INITIALIZER_LBRACE_ON_NEXT_LINE",
                PropertiesUtil.getInstance().getProperty("wrapping.array.new.line.after.bracket"));
        consumer.renameStandardOption("ARRAY_INITIALIZER_RBRACE_ON_NEXT_LINE",
                PropertiesUtil.getInstance().getProperty("wrapping.array.new.line.close.bracket"));
        // Passes no group name and supplies the platform's wrap choices and values as the label
        // and value arrays, so this option is not placed in any of the named wrapping groups.
        consumer.showCustomOption(JavaScriptCodeStyleSettings.class, "WRAPPING_VARIABLE_DECLARATIONS",
                PropertiesUtil.getInstance().getProperty("wrapping.variable.declarations"), null,
                new Object[]{CodeStyleSettingsCustomizable.WRAP_OPTIONS, CodeStyleSettingsCustomizable.WRAP_VALUES});
        // Wrapping for ES6 import and export lists uses the same ungrouped setup with the
        // platform's wrap choices.
        consumer.showCustomOption(JavaScriptCodeStyleSettings.class, "WRAPPING_ES6_IMPORT_EXPORT",
                PropertiesUtil.getInstance().getProperty("wrapping.es6.import.export"), null,
                new Object[]{CodeStyleSettingsCustomizable.WRAP_OPTIONS, CodeStyleSettingsCustomizable.WRAP_VALUES});
    }

    /**
     * getCodeSample
     *
     * @param settingsType settings page type
     * @return String sample code, empty for other pages
     */
    @Nullable
    public String getCodeSample(@NotNull SettingsType settingsType) {
        // Loads the preview text for each page from a resource resolved relative to
        // this.getClass(). A subclass would therefore look for the samples next to its own class.
        if (settingsType == SettingsType.INDENT_SETTINGS) {
            return CodeStyleAbstractPanel.readFromFile(this.getClass(), "TabIndentsSample.js");
        } else if (settingsType == SettingsType.SPACING_SETTINGS) {
            return CodeStyleAbstractPanel.readFromFile(this.getClass(), "SpacingSample.js");
        } else if (settingsType == SettingsType.BLANK_LINES_SETTINGS) {
            return CodeStyleAbstractPanel.readFromFile(this.getClass(), "BlankLinesSample.js");
        } else {
            // Any page without a sample, including the ones that show all standard options, gets
            // an empty string rather than null.
            return settingsType == SettingsType.WRAPPING_AND_BRACES_SETTINGS ?
                    CodeStyleAbstractPanel.readFromFile(this.getClass(), "WrappingBracesSample.js") : "";
        }
    }

    @NotNull
    public Language getLanguage() {
        // Binds this provider to the single JavaScriptLanguage instance, which is how the platform
        // pairs these options with JavaScript files.
        return JavaScriptLanguage.INSTANCE;
    }

    public IndentOptionsEditor getIndentOptionsEditor() {
        // Returns a new indent options editor on each call, so no editor state is shared between
        // settings pages.
        return new JavaScriptIndentOptionsEditor();
    }
}
