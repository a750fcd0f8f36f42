// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.codeStyle;

/** Receives the options a code-style page shows, by field name, in named groups. */
public interface CodeStyleSettingsCustomizable {
    /**
     * The host reads these group titles from its localized message bundle; this stub fixes them as
     * English text.
     */
    String SPACES_BEFORE_PARENTHESES = "Before Parentheses";
    String SPACES_AROUND_OPERATORS = "Around Operators";
    String SPACES_BEFORE_LEFT_BRACE = "Before Left Brace";
    String SPACES_WITHIN = "Within";
    String SPACES_OTHER = "Other";
    String BLANK_LINES = "Blank Lines";
    String WRAPPING_BRACES = "Braces placement";
    String WRAPPING_CALL_CHAIN = "Chained method calls";
    String WRAPPING_KEEP = "Keep when reformatting";

    String[] WRAP_OPTIONS = {"Do not wrap", "Wrap if long", "Chop down if long", "Wrap always"};
    int[] WRAP_VALUES = {CommonCodeStyleSettings.DO_NOT_WRAP, CommonCodeStyleSettings.WRAP_AS_NEEDED,
        CommonCodeStyleSettings.WRAP_ON_EVERY_ITEM, CommonCodeStyleSettings.WRAP_ALWAYS};

    String[] BRACE_PLACEMENT_OPTIONS = {"End of line", "Next line if wrapped", "Next line", "Next line shifted",
        "Next line, each shifted"};
    int[] BRACE_PLACEMENT_VALUES = {CommonCodeStyleSettings.END_OF_LINE, CommonCodeStyleSettings.NEXT_LINE_IF_WRAPPED,
        CommonCodeStyleSettings.NEXT_LINE, CommonCodeStyleSettings.NEXT_LINE_SHIFTED, CommonCodeStyleSettings.NEXT_LINE_SHIFTED2};

    void showAllStandardOptions();

    void showStandardOptions(String... optionNames);

    void showCustomOption(Class<? extends CustomCodeStyleSettings> settingsClass, String fieldName, String title,
                          String groupName, Object... options);

    void renameStandardOption(String fieldName, String newTitle);
}
