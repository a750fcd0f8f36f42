/*
 * Holds JavaScript-specific formatting options kept alongside the common code style settings. The
 * platform persists the public fields of a CustomCodeStyleSettings by name, so renaming a field
 * changes which saved value it reads.
 */
package com.huawei.ace.language.codestyle;

import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

public class JavaScriptCodeStyleSettings extends CustomCodeStyleSettings {

    public boolean SPACE_BEFORE_PARENT_IN_FUNCTION_EXPRESSION = true;
    public boolean SPACE_BEFORE_PARENT_IN_ASYNC_ARROW_FUNCTION = true;

    public boolean SPACE_AROUND_OPERATORS_ARROW_FUNCTION = true;
    public boolean SPACE_AROUND_OPERATORS_BEFORE_UNARY = false;

    public boolean SPACE_AROUND_OPERATORS_AFTER_UNARY = false;
    public boolean SPACE_WITHIN_ARRAY_BRACKETS = false;

    public boolean SPACE_WITHIN_ES6_IMPORT_EXPORT_BRACES = false;
    public boolean SPACE_WITHIN_INTERPOLATION_EXPRESSIONS = false;

    public boolean SPACE_OTHER_BEFORE_KEY_VALUE_SEPARATOR = false;
    public boolean SPACE_OTHER_AFTER_KEY_VALUE_SEPARATOR = true;
    public boolean SPACE_OTHER_AFTER_DOT_DOT_DOT = false;
    public boolean SPACE_OTHER_BEFORE_ASTERISK_GENERATOR = false;
    public boolean SPACE_OTHER_AFTER_ASTERISK_GENERATOR = true;

    /**
     * Brace placement options take CommonCodeStyleSettings brace constants, and each defaults to
     * keeping the opening brace at the end of the line.
     */
    public int CLASS_BRACE_STYLE = CommonCodeStyleSettings.END_OF_LINE;
    public int BRACE_STYLE = CommonCodeStyleSettings.END_OF_LINE;
    public int FUNCTION_EXPRESSION_BRACE_STYLE = CommonCodeStyleSettings.END_OF_LINE;

    /**
     * Wrapping options take CommonCodeStyleSettings wrap constants, except
     * WRAPPING_CALL_CHAIN_DOT, which is a plain flag.
     */
    public int WRAPPING_VARIABLE_DECLARATIONS = CommonCodeStyleSettings.WRAP_AS_NEEDED;
    public boolean WRAPPING_CALL_CHAIN_DOT = true;
    public int WRAPPING_ES6_IMPORT_EXPORT = 5;

    public int BLANK_LINES_AROUND_FUNCTION = 1;

    public JavaScriptCodeStyleSettings(CodeStyleSettings container) {
        // The tag name identifies this block of options inside the container's saved code style.
        super("JavaScriptCodeStyleSettings", container);
    }

}
