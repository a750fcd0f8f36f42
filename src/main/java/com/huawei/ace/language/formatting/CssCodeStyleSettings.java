/*
 * Holds the CSS formatting options as public fields, stored under the CSS language ID in the given
 * settings container. The settings provider shows these fields by their exact field names, so
 * renaming a field also means changing the string that refers to it there.
 */
package com.huawei.ace.language.formatting;

import com.huawei.ace.language.CssLanguage;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

/**
 * Defines css code style settings.
 *
 */
public class CssCodeStyleSettings extends CustomCodeStyleSettings {
    /**
     * These ints are the values stored in QUOTE_MARKS and ALIGN_VALUES, and they are listed in the
     * provider's drop-down value arrays.
     */
    public static final int QUOTE_MARKS_DOUBLE = 1;
    public static final int QUOTE_MARKS_SINGLE = 2;
    public static final int DO_NOT_ALIGN = 1;
    public static final int ON_COLON_ALIGN = 2;
    public static final int ON_VALUE_ALIGN = 3;

    public int BLANK_LINES_AROUND_TOP = 1;
    public int BLANK_LINES_AROUND_NESTED = 1;
    public boolean SPACE_AFTER_COLON = true;
    public boolean SPACE_OPENING_BRACE = true;
    public int BRACES_PLACEMENT = 1;
    public int ALIGN_VALUES = DO_NOT_ALIGN;
    public int QUOTE_MARKS = QUOTE_MARKS_DOUBLE;
    public boolean ENFORCE_ON_FORMAT = false;
    public boolean ALIGN_CLOSING_BRACE_WITH_PROPERTIES = false;
    public boolean KEEP_SINGLE_LINE_BLOCKS = false;

    protected CssCodeStyleSettings(CodeStyleSettings container) {
        super(CssLanguage.INSTANCE.getID(), container);
    }
}
