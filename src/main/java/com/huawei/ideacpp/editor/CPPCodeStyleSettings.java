/*
 * Holds the C++-specific code style options as public fields inside a shared CodeStyleSettings
 * container. The platform reads and writes CustomCodeStyleSettings subclasses through their public
 * fields, so each field name acts as a stored key, and renaming one drops values users already
 * saved. Most options default to false or 0, both member indent sizes default to 4, the one-line
 * simple function option and the three brace-spacing options default to true, and the three brace
 * style fields default to 1. The brace style fields are plain ints, and this class puts no range
 * on them.
 */
package com.huawei.ideacpp.editor;

import com.huawei.ideacpp.language.CPPLanguage;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

/**
 * the settings Variable for CPPCodeStyleSettings
 */
public class CPPCodeStyleSettings extends CustomCodeStyleSettings {

    /**
     * INDENT_ACCESS_MODIFIERS
     */
    public boolean INDENT_ACCESS_MODIFIERS = false;

    /**
     * LABEL_INDENT_SIZE
     */
    public int LABEL_INDENT_SIZE = 0;

    /**
     * LABEL_INDENT_ABSOLUTE
     */
    public boolean LABEL_INDENT_ABSOLUTE = false;

    /**
     * Blank lines around struct
     */
    public int BLANK_LINES_AROUND_STRUCT = 0;
    /**
     * Blank lines around union
     */
    public int BLANK_LINES_AROUND_UNION = 0;

    /**
     * Blank lines around function
     */
    public int BLANK_LINES_AROUND_FUNCTION = 0;
    /**
     * Blank lines around module
     */
    public int BLANK_LINES_AROUND_TOP = 0;
    /**
     * Keep blank Lines after method body
     */
    public int KEEP_BLANK_LINES_AFTER_METHOD_BODY = 0;
    /**
     * INDENT_MEMBERS_OF_CLASSES
     */
    public int INDENT_MEMBERS_OF_CLASSES = 4;
    /**
     * INDENT_MEMBERS_OF_PLAIN_STRUCTURES
     */
    public int INDENT_MEMBERS_OF_PLAIN_STRUCTURES = 4;

    /**
     * KEEP_SIMPLE_STRUCTS_IN_ONE_LINE
     */
    public boolean KEEP_SIMPLE_STRUCTS_IN_ONE_LINE = false;

    /**
     * KEEP_SIMPLE_FUNCTIONS_IN_ONE_LINE
     */
    public boolean KEEP_SIMPLE_FUNCTIONS_IN_ONE_LINE = true;

    /**
     * SPACE_WITHIN_CODE_BRACE
     */
    public boolean SPACE_WITHIN_CODE_BRACE = true;

    /**
     * SPACE_BEFORE_STRUCT_LBRACE
     */
    public boolean SPACE_BEFORE_STRUCT_LBRACE = true;

    /**
     * SPACE_BEFORE_FUNCTION_LBRACE
     */
    public boolean SPACE_BEFORE_FUNCTION_LBRACE = true;

    /**
     * SPACE_BEFORE_FUNCTION_CALL_PARENTHESES
     */
    public boolean SPACE_BEFORE_FUNCTION_CALL_PARENTHESES = false;

    /**
     * SPACE_BEFORE_FUNCTION_PARENTHESES
     */
    public boolean SPACE_BEFORE_FUNCTION_PARENTHESES = false;

    /**
     * STRUCT_LIKE_BRACE_STYLE
     */
    public int STRUCT_LIKE_BRACE_STYLE = 1;

    /**
     * FUNCTION_LIKE_BRACE_STYLE
     */
    public int FUNCTION_LIKE_BRACE_STYLE = 1;

    /**
     * OTHER_BRACE_STYLE
     */
    public int OTHER_BRACE_STYLE = 1;

    /**
     * The C++ language ID is the tag name under which these options are kept in the container.
     */
    public CPPCodeStyleSettings(CodeStyleSettings container) {
        super(CPPLanguage.INSTANCE.getID(), container);
    }
}
