// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

/** A language's formatting options; the defaults are the usual ones. */
public class CommonCodeStyleSettings {
    public static final int END_OF_LINE = 1;
    public static final int NEXT_LINE = 2;
    public static final int NEXT_LINE_SHIFTED = 3;
    public static final int NEXT_LINE_SHIFTED2 = 4;
    public static final int NEXT_LINE_IF_WRAPPED = 5;

    public static final int DO_NOT_WRAP = 0;
    public static final int WRAP_AS_NEEDED = 1;
    public static final int WRAP_ALWAYS = 2;
    public static final int WRAP_ON_EVERY_ITEM = 4;

    public static final int DO_NOT_FORCE = 0;
    public static final int FORCE_BRACES_IF_MULTILINE = 1;
    public static final int FORCE_BRACES_ALWAYS = 3;

    public boolean ALIGN_MULTILINE_FOR = true;
    public boolean ALIGN_MULTILINE_PARAMETERS = true;
    public boolean INDENT_CASE_FROM_SWITCH = true;
    public boolean KEEP_LINE_BREAKS = true;
    public boolean SPACE_AFTER_COLON = true;
    public boolean SPACE_AFTER_COMMA = true;
    public boolean SPACE_AFTER_QUEST = true;
    public boolean SPACE_AROUND_ADDITIVE_OPERATORS = true;
    public boolean SPACE_AROUND_ASSIGNMENT_OPERATORS = true;
    public boolean SPACE_AROUND_BITWISE_OPERATORS = true;
    public boolean SPACE_AROUND_EQUALITY_OPERATORS = true;
    public boolean SPACE_AROUND_LOGICAL_OPERATORS = true;
    public boolean SPACE_AROUND_MULTIPLICATIVE_OPERATORS = true;
    public boolean SPACE_AROUND_RELATIONAL_OPERATORS = true;
    public boolean SPACE_AROUND_SHIFT_OPERATORS = true;
    public boolean SPACE_BEFORE_CATCH_KEYWORD = true;
    public boolean SPACE_BEFORE_CATCH_LBRACE = true;
    public boolean SPACE_BEFORE_CATCH_PARENTHESES = true;
    public boolean SPACE_BEFORE_CLASS_LBRACE = true;
    public boolean SPACE_BEFORE_COLON = true;
    public boolean SPACE_BEFORE_DO_LBRACE = true;
    public boolean SPACE_BEFORE_ELSE_KEYWORD = true;
    public boolean SPACE_BEFORE_ELSE_LBRACE = true;
    public boolean SPACE_BEFORE_FINALLY_KEYWORD = true;
    public boolean SPACE_BEFORE_FINALLY_LBRACE = true;
    public boolean SPACE_BEFORE_FOR_LBRACE = true;
    public boolean SPACE_BEFORE_FOR_PARENTHESES = true;
    public boolean SPACE_BEFORE_IF_LBRACE = true;
    public boolean SPACE_BEFORE_IF_PARENTHESES = true;
    public boolean SPACE_BEFORE_METHOD_LBRACE = true;
    public boolean SPACE_BEFORE_QUEST = true;
    public boolean SPACE_BEFORE_SWITCH_LBRACE = true;
    public boolean SPACE_BEFORE_SWITCH_PARENTHESES = true;
    public boolean SPACE_BEFORE_TRY_LBRACE = true;
    public boolean SPACE_BEFORE_WHILE_KEYWORD = true;
    public boolean SPACE_BEFORE_WHILE_LBRACE = true;
    public boolean SPACE_BEFORE_WHILE_PARENTHESES = true;
    public boolean SPECIAL_ELSE_IF_TREATMENT = true;
    public boolean ALIGN_MULTILINE_ARRAY_INITIALIZER_EXPRESSION = false;
    public boolean ALIGN_MULTILINE_BINARY_OPERATION = false;
    public boolean ALIGN_MULTILINE_EXTENDS_LIST = false;
    public boolean ALIGN_MULTILINE_PARAMETERS_IN_CALLS = false;
    public boolean ALIGN_MULTILINE_TERNARY_OPERATION = false;
    public boolean ARRAY_INITIALIZER_LBRACE_ON_NEXT_LINE = false;
    public boolean ARRAY_INITIALIZER_RBRACE_ON_NEXT_LINE = false;
    public boolean BINARY_OPERATION_SIGN_ON_NEXT_LINE = false;
    public boolean CALL_PARAMETERS_LPAREN_ON_NEXT_LINE = false;
    public boolean CALL_PARAMETERS_RPAREN_ON_NEXT_LINE = false;
    public boolean CASE_STATEMENT_ON_NEW_LINE = false;
    public boolean CATCH_ON_NEW_LINE = false;
    public boolean ELSE_ON_NEW_LINE = false;
    public boolean FINALLY_ON_NEW_LINE = false;
    public boolean FOR_STATEMENT_LPAREN_ON_NEXT_LINE = false;
    public boolean FOR_STATEMENT_RPAREN_ON_NEXT_LINE = false;
    public boolean KEEP_CONTROL_STATEMENT_IN_ONE_LINE = false;
    public boolean KEEP_SIMPLE_BLOCKS_IN_ONE_LINE = false;
    public boolean KEEP_SIMPLE_METHODS_IN_ONE_LINE = false;
    public boolean METHOD_PARAMETERS_LPAREN_ON_NEXT_LINE = false;
    public boolean METHOD_PARAMETERS_RPAREN_ON_NEXT_LINE = false;
    public boolean PARENTHESES_EXPRESSION_LPAREN_WRAP = false;
    public boolean PARENTHESES_EXPRESSION_RPAREN_WRAP = false;
    public boolean PLACE_ASSIGNMENT_SIGN_ON_NEXT_LINE = false;
    public boolean SPACE_AROUND_UNARY_OPERATOR = false;
    public boolean SPACE_BEFORE_COMMA = false;
    public boolean SPACE_BEFORE_METHOD_CALL_PARENTHESES = false;
    public boolean SPACE_BEFORE_METHOD_PARENTHESES = false;
    public boolean SPACE_BEFORE_SEMICOLON = false;
    public boolean SPACE_WITHIN_BRACKETS = false;
    public boolean SPACE_WITHIN_CATCH_PARENTHESES = false;
    public boolean SPACE_WITHIN_FOR_PARENTHESES = false;
    public boolean SPACE_WITHIN_IF_PARENTHESES = false;
    public boolean SPACE_WITHIN_METHOD_CALL_PARENTHESES = false;
    public boolean SPACE_WITHIN_METHOD_PARENTHESES = false;
    public boolean SPACE_WITHIN_PARENTHESES = false;
    public boolean SPACE_WITHIN_SWITCH_PARENTHESES = false;
    public boolean SPACE_WITHIN_WHILE_PARENTHESES = false;
    public boolean TERNARY_OPERATION_SIGNS_ON_NEXT_LINE = false;
    public boolean WHILE_ON_NEW_LINE = false;
    public int ARRAY_INITIALIZER_WRAP = DO_NOT_WRAP;
    public int ASSIGNMENT_WRAP = DO_NOT_WRAP;
    public int BINARY_OPERATION_WRAP = DO_NOT_WRAP;
    public int BLANK_LINES_AFTER_IMPORTS = 1;
    public int BLANK_LINES_AROUND_CLASS = 1;
    public int BLANK_LINES_AROUND_FIELD = 0;
    public int BLANK_LINES_AROUND_METHOD = 1;
    public int BLANK_LINES_BEFORE_METHOD_BODY = 0;
    public int BRACE_STYLE = END_OF_LINE;
    public int CALL_PARAMETERS_WRAP = DO_NOT_WRAP;
    public int CLASS_BRACE_STYLE = END_OF_LINE;
    public int DOWHILE_BRACE_FORCE = DO_NOT_FORCE;
    public int EXTENDS_KEYWORD_WRAP = DO_NOT_WRAP;
    public int EXTENDS_LIST_WRAP = DO_NOT_WRAP;
    public int FOR_BRACE_FORCE = DO_NOT_FORCE;
    public int FOR_STATEMENT_WRAP = DO_NOT_WRAP;
    public int IF_BRACE_FORCE = DO_NOT_FORCE;
    public int KEEP_BLANK_LINES_BEFORE_RBRACE = 2;
    public int KEEP_BLANK_LINES_IN_CODE = 2;
    public int LABELED_STATEMENT_WRAP = WRAP_ALWAYS;
    /** The margin column; -1 takes the default one. */
    public int RIGHT_MARGIN = -1;
    /** Whether to wrap while typing past the margin; -1 takes the default. */
    public int WRAP_ON_TYPING = -1;
    public int KEEP_BLANK_LINES_IN_DECLARATIONS = 2;
    public int METHOD_BRACE_STYLE = END_OF_LINE;
    public int METHOD_CALL_CHAIN_WRAP = DO_NOT_WRAP;
    public int METHOD_PARAMETERS_WRAP = DO_NOT_WRAP;
    public int TERNARY_OPERATION_WRAP = DO_NOT_WRAP;
    public int WHILE_BRACE_FORCE = DO_NOT_FORCE;

    private final Language language;
    private CodeStyleSettings rootSettings;
    private final IndentOptions indentOptions = new IndentOptions();

    public CommonCodeStyleSettings(Language language) {
        this.language = language;
    }

    public Language getLanguage() {
        return language;
    }

    public CodeStyleSettings getRootSettings() {
        return rootSettings;
    }

    void setRootSettings(CodeStyleSettings rootSettings) {
        this.rootSettings = rootSettings;
    }

    /**
     * The host can give null when no indent options were set up for the language; this stub always
     * gives the instance made with these settings.
     */
    public IndentOptions getIndentOptions() {
        return indentOptions;
    }

    /** Indents: their size, the continuation indent, the tab size and whether tabs are used. */
    public static class IndentOptions implements Cloneable {
        public int INDENT_SIZE = 4;
        public int CONTINUATION_INDENT_SIZE = 8;
        public int TAB_SIZE = 4;
        public boolean USE_TAB_CHARACTER = false;
        public boolean SMART_TABS = false;
        public int LABEL_INDENT_SIZE = 0;
        public boolean LABEL_INDENT_ABSOLUTE = false;
        public boolean KEEP_INDENTS_ON_EMPTY_LINES = false;

        @Override
        public IndentOptions clone() {
            try {
                return (IndentOptions) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
