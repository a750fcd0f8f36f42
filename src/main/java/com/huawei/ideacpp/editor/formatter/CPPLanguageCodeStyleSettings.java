/*
 * Supplies the C/C++ language's code style page: preview text for the formatter settings tabs, the
 * list of standard and custom options each tab shows, the configurable that builds the settings
 * panel, an indent options editor and a fresh custom settings object. The platform first asks for
 * the language, then calls customizeSettings and getCodeSample once per settings tab. The options
 * registered in customizeSettings are read from and written to the CPPCodeStyleSettings instance
 * that createCustomSettings produces for each settings container. The sample strings are fixed
 * text, so the tabs differ only in which options they expose and which sample they preview.
 */
package com.huawei.ideacpp.editor.formatter;

import com.huawei.ideacpp.editor.CPPCodeStyleSettings;
import com.huawei.ideacpp.language.CPPLanguage;
import com.intellij.application.options.CodeStyleAbstractConfigurable;
import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.application.options.IndentOptionsEditor;
import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleConfigurable;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsCustomizable;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;
import com.intellij.ui.components.fields.IntegerField;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stateless apart from the Swing field references below; every method either returns constant text
 * or builds a new object per call, so one provider instance can serve any number of settings
 * containers.
 */
public class CPPLanguageCodeStyleSettings extends LanguageCodeStyleSettingsProvider {

    /**
     * Holds the same text that getCodeSample builds inline for the indent tab: two functions (one
     * with a label, a goto and a while loop), a class whose member follows public:, a struct with
     * no access specifier and a struct that has one. Together these give the preview a visible
     * change when indentation of access modifiers, class members or plain struct members is
     * adjusted. The text ends on a closing brace with no trailing newline.
     */
    private static final String INDENTATION_SAMPLE = "int a() {\n" +
                                                     "    foo(42);\n" +
                                                     "    42 +\n" +
                                                     "    42;\n" +
                                                     "}\n" +
                                                     "int b() {\n" +
                                                     "    int i = 10\n" +
                                                     "    label:\n" +
                                                     "    while (i--) {\n" +
                                                     "       int a = a + 10\n" +
                                                     "       goto label\n" +
                                                     "    }\n" +
                                                     "}\n" +
                                                     "class A {\n" +
                                                     "public:\n" +
                                                     "    int a;\n" +
                                                     "}\n" +
                                                     "\n" +
                                                     "struct B {\n" +
                                                     "    int b;\n" +
                                                     "}\n" +
                                                     "\n" +
                                                     "struct C {\n" +
                                                     "public:\n" +
                                                     "    int c;\n" +
                                                     "}";
    /**
     * Holds the same text that getCodeSample builds inline for the blank lines tab: two enums, a
     * union, a struct, a class with public and protected sections split by a blank line, and three
     * function prototypes at top level. That mix gives each custom blank line option (around
     * struct, union, function, top-level declaration) neighbouring declarations to separate. It
     * ends with no trailing newline.
     */
    private static final String BLANK_LINES_SAMPLE = "enum days {\n" +
                                                     "    SUN = 1, MON, TUE, WED, THU, FRI, SAT\n" +
                                                     "};\n" +
                                                     "enum foo {\n" +
                                                     "    BAR, BAZ\n" +
                                                     "};\n" +
                                                     "union u_color {\n" +
                                                     "    unsigned int i_color;\n" +
                                                     "    int foo;\n" +
                                                     "};\n" +
                                                     "struct rectangle {\n" +
                                                     "    int width;\n" +
                                                     "    int height;\n" +
                                                     "};\n" +
                                                     "class foo {\n" +
                                                     "    public:\n" +
                                                     "    void setWidth(int w) {\n" +
                                                     "        width = w;\n" +
                                                     "    }\n" +
                                                     "    void setHeight(int h) {\n" +
                                                     "        height = h;\n" +
                                                     "    }\n" +
                                                     "\n" +
                                                     "    protected:\n" +
                                                     "    int width;\n" +
                                                     "    int height;\n" +
                                                     "};\n" +
                                                     "void function_1();\n" +
                                                     "int function_2(void);\n" +
                                                     "int add_two_ints(int x1, int x2);";
    /**
     * Holds the same text that getCodeSample builds inline for every tab other than indent and
     * blank lines. It packs comments, #define and #include lines, an enum, a struct, prototypes,
     * main with if/else, while, do-while, for, switch and a dangling if, a nested array
     * initializer and a try/catch whose body uses a ternary and the ^ operator, so most spacing
     * and wrapping options touch at least one line. Unlike the other two samples it ends with a
     * newline.
     */
    private static final String USUAL_SAMPLE = "// Single-line comment\n" +
                                               "/*\n" +
                                               "Multi-line one\n" +
                                               "*/\n" +
                                               "\n" +
                                               "#define DAYS_IN_YEAR 365\n" +
                                               "#define DAYS_IN_WEEK 7\n" +
                                               "\n" +
                                               "enum days {SUN = 1, MON, TUE, WED, THU, FRI, SAT};\n" +
                                               "// MON gets 2 automatically, TUE gets 3, etc.\n" +
                                               "\n" +
                                               "struct rectangle {\n" +
                                               "  int width;\n" +
                                               "  int height;\n" +
                                               "};\n" +
                                               "\n" +
                                               "#include <stdlib.h>\n" +
                                               "#include <stdio.h>\n" +
                                               "\n" +
                                               "void function_1();\n" +
                                               "int function_2(void);\n" +
                                               "int add_two_ints(int x1, int x2);\n" +
                                               "\n" +
                                               "int main (int argc, char** argv) {\n" +
                                               "  printf(\"%d\\n\", 0); // => Prints 0\n" +
                                               "  int x_int = 0;\n" +
                                               "  size_t my_array_size = sizeof(my_array) / sizeof(my_array[0]);\n" +
                                               "  fscanf(stdin, \"%d\", &array_size);\n" +
                                               "\n" +
                                               "  int doSomething() { return 2; }\n" +
                                               "\n" +
                                               "  if (0) {\n" +
                                               "    printf(\"I am never run\\n\");\n" +
                                               "  } else if (0) {\n" +
                                               "    printf(\"I am also never run\\n\");\n" +
                                               "  } else {\n" +
                                               "    printf(\"I print\\n\");\n" +
                                               "  }\n" +
                                               "\n" +
                                               "  int ii = 0;\n" +
                                               "  while (ii < 10 && ii < 10) { //ANY value less than ten is true.\n" +
                                               "    printf(\"%d, \", ii++); // ii++ increments ii AFTER using its current value.\n" +
                                               "  } // => prints \"0, 1, 2, 3, 4, 5, 6, 7, 8, 9, \"\n" +
                                               "\n" +
                                               "  do {\n" +
                                               "    printf(\"%d, \", kk);\n" +
                                               "  } while (++kk != 10);\n" +
                                               "\n" +
                                               "  int i;\n" +
                                               "  for (i = 0; i <= 5; i++) {\n" +
                                               "    ; // use semicolon to act as the body (null statement)\n" +
                                               "  }\n" +
                                               "\n" +
                                               "  switch (a) {\n" +
                                               "  case 0: // labels need to be integral *constant* expressions (such as enums)\n" +
                                               "    printf(\"Hey, 'a' equals 0!\\n\");\n" +
                                               "    break; // if you don't break, control flow falls over labels\n" +
                                               "  case 1:\n" +
                                               "    printf(\"Huh, 'a' equals 1!\\n\");\n" +
                                               "    break;\n" +
                                               "    // Be careful - without a \"break\", execution continues until the\n" +
                                               "    // next \"break\" is reached.\n" +
                                               "  case 3:\n" +
                                               "  case 4:\n" +
                                               "    printf(\"Look at that.. 'a' is either 3, or 4\\n\");\n" +
                                               "    break;\n" +
                                               "  default:\n" +
                                               "    // if `some_integral_expression` didn't match any of the labels\n" +
                                               "    fputs(\"Error!\\n\", stderr);\n" +
                                               "    exit(-1);\n" +
                                               "    break;\n" +
                                               "  }\n" +
                                               "\n" +
                                               "  if((i + j) >= 150)\n" +
                                               "      disaster = true;\n" +
                                               "  int arraythethird[10];\n" +
                                               "  int *ptr = arraythethird;\n" +
                                               "    printf(\"%d\\n\", *(x_ptr + 1));\n" +
                                               "}\n" +
                                               "\n" +
                                               "int multi_array[2][5] = {\n" +
                                               "    {1, 2, 3, 4, 5},\n" +
                                               "    {6, 7, 8, 9, 0}\n" +
                                               "};\n" +
                                               "\n" +
                                               "int ex() {\n" +
                                               "    try {\n" +
                                               "        // Do not allocate exceptions on the heap using _new_.\n" +
                                               "        throw std::runtime_error(\"A problem occurred\");\n" +
                                               "    }\n" +
                                               "\n" +
                                               "    // Catch exceptions by const reference if they are objects\n" +
                                               "    catch (const std::exception & ex) {\n" +
                                               "        std::cout << ex.what();\n" +
                                               "        std::cout << &ex;\n" +
                                               "        std::cout << 1 ^ 2 ? true : false;\n" +
                                               "    }\n" +
                                               "}\n";
    /**
     * Check box paired with indenting of access modifiers; the shown methods never read it.
     */
    private JCheckBox myCbIndentAccessModifiers;
    /**
     * Text field for the member indent inside classes; getIndentMembersClasses requires it to be
     * an IntegerField before it can read a number from it.
     */
    private JTextField myIndentMembersClassesField;
    /**
     * Label shown beside myIndentMembersClassesField; the shown methods never read it.
     */
    private JLabel myIndentMembersClassesLabel;
    /**
     * Text field for the member indent inside plain structs; getIndentMembersPlainStructures has
     * the same IntegerField requirement as the class field above.
     */
    private JTextField myIndentMembersPlainStructField;
    /**
     * Label shown beside myIndentMembersPlainStructField; the shown methods never read it.
     */
    private JLabel myIndentMembersPlainStructLabel;

    /**
     * Takes no arguments and sets up no state, since the Swing fields are left at null and every
     * other value is a constant or built on demand.
     */
    public CPPLanguageCodeStyleSettings() {
    }

    @Nullable
    public String getCodeSample(@NotNull SettingsType settingsType) {
        // The indent tab gets the function, label, class and struct text that INDENTATION_SAMPLE
        // also holds, ending on a bare '}' with no newline.
        if (settingsType == SettingsType.INDENT_SETTINGS) {
            return "int a() {" +
                   '\n' +
                   "    foo(42);" +
                   '\n' +
                   "    42 +" +
                   '\n' +
                   "    42;" +
                   '\n' +
                   "}" +
                   '\n' +
                   "int b() {" +
                   '\n' +
                   "    int i = 10" +
                   '\n' +
                   "    label:" +
                   '\n' +
                   "    while (i--) {" +
                   '\n' +
                   "       int a = a + 10" +
                   '\n' +
                   "       goto label" +
                   '\n' +
                   "    }" +
                   '\n' +
                   "}" +
                   '\n' +
                   "class A {" +
                   '\n' +
                   "public:" +
                   '\n' +
                   "    int a;" +
                   '\n' +
                   "}" +
                   '\n' +
                   '\n' +
                   "struct B {" +
                   '\n' +
                   "    int b;" +
                   '\n' +
                   "}" +
                   '\n' +
                   '\n' +
                   "struct C {" +
                   '\n' +
                   "public:" +
                   '\n' +
                   "    int c;" +
                   '\n' +
                   '}';
        } else {
            // A ternary splits the remaining cases: BLANK_LINES_SETTINGS gets the enum, union,
            // struct and class text, while any other type, for example spacing or wrapping, falls
            // through to the long general sample after the colon. The general sample writes the
            // closing of the block comment as '*' + '/' and the end of the struct as '}' + ';'.
            // Both stay text because a String already sits to their left in the chain.
            return settingsType == SettingsType.BLANK_LINES_SETTINGS ? "enum days {" +
                                                                       '\n' +
                                                                       "    SUN = 1, MON, TUE, WED, THU, FRI, SAT" +
                                                                       '\n' +
                                                                       "};" +
                                                                       '\n' +
                                                                       "enum foo {" +
                                                                       '\n' +
                                                                       "    BAR, BAZ" +
                                                                       '\n' +
                                                                       "};" +
                                                                       '\n' +
                                                                       "union u_color {" +
                                                                       '\n' +
                                                                       "    unsigned int i_color;" +
                                                                       '\n' +
                                                                       "    int foo;" +
                                                                       '\n' +
                                                                       "};" +
                                                                       '\n' +
                                                                       "struct rectangle {" +
                                                                       '\n' +
                                                                       "    int width;" +
                                                                       '\n' +
                                                                       "    int height;" +
                                                                       '\n' +
                                                                       "};" +
                                                                       '\n' +
                                                                       "class foo {" +
                                                                       '\n' +
                                                                       "    public:" +
                                                                       '\n' +
                                                                       "    void setWidth(int w) {" +
                                                                       '\n' +
                                                                       "        width = w;" +
                                                                       '\n' +
                                                                       "    }" +
                                                                       '\n' +
                                                                       "    void setHeight(int h) {" +
                                                                       '\n' +
                                                                       "        height = h;" +
                                                                       '\n' +
                                                                       "    }" +
                                                                       '\n' +
                                                                       '\n' +
                                                                       "    protected:" +
                                                                       '\n' +
                                                                       "    int width;" +
                                                                       '\n' +
                                                                       "    int height;" +
                                                                       '\n' +
                                                                       "};" +
                                                                       '\n' +
                                                                       "void function_1();" +
                                                                       '\n' +
                                                                       "int function_2(void);" +
                                                                       '\n' +
                                                                       "int add_two_ints(int x1, int x2);" :
                   "// Single-line comment" +
                   '\n' +
                   "/*" +
                   '\n' +
                   "Multi-line one" +
                   '\n' +
                   '*' +
                   '/' +
                   '\n' +
                   '\n' +
                   "#define DAYS_IN_YEAR 365" +
                   '\n' +
                   "#define DAYS_IN_WEEK 7" +
                   '\n' +
                   '\n' +
                   "enum days {SUN = 1, MON, TUE, WED, THU, FRI, SAT};" +
                   '\n' +
                   "// MON gets 2 automatically, TUE gets 3, etc." +
                   '\n' +
                   '\n' +
                   "struct rectangle {" +
                   '\n' +
                   "  int width;" +
                   '\n' +
                   "  int height;" +
                   '\n' +
                   '}' +
                   ';' +
                   '\n' +
                   '\n' +
                   "#include <stdlib.h>" +
                   '\n' +
                   "#include <stdio.h>" +
                   '\n' +
                   '\n' +
                   "void function_1();" +
                   '\n' +
                   "int function_2(void);" +
                   '\n' +
                   "int add_two_ints(int x1, int x2);" +
                   '\n' +
                   '\n' +
                   "int main (int argc, char** argv) {" +
                   '\n' +
                   "  printf(\"%d\\n\", 0); // => Prints 0" +
                   '\n' +
                   "  int x_int = 0;" +
                   '\n' +
                   "  size_t my_array_size = sizeof(my_array) / sizeof(my_array[0]);" +
                   '\n' +
                   "  fscanf(stdin, \"%d\", &array_size);" +
                   '\n' +
                   '\n' +
                   "  int doSomething() { return 2; }" +
                   '\n' +
                   '\n' +
                   "  if (0) {" +
                   '\n' +
                   "    printf(\"I am never run\\n\");" +
                   '\n' +
                   "  } else if (0) {" +
                   '\n' +
                   "    printf(\"I am also never run\\n\");" +
                   '\n' +
                   "  } else {" +
                   '\n' +
                   "    printf(\"I print\\n\");" +
                   '\n' +
                   "  }" +
                   '\n' +
                   '\n' +
                   "  int ii = 0;" +
                   '\n' +
                   "  while (ii < 10 && ii < 10) { //ANY value less than ten is true." +
                   '\n' +
                   "    printf(\"%d, \", ii++); // ii++ increments ii AFTER using its current value." +
                   '\n' +
                   "  } // => prints \"0, 1, 2, 3, 4, 5, 6, 7, 8, 9, \"" +
                   '\n' +
                   '\n' +
                   "  do {" +
                   '\n' +
                   "    printf(\"%d, \", kk);" +
                   '\n' +
                   "  } while (++kk != 10);" +
                   '\n' +
                   '\n' +
                   "  int i;" +
                   '\n' +
                   "  for (i = 0; i <= 5; i++) {" +
                   '\n' +
                   "    ; // use semicolon to act as the body (null statement)" +
                   '\n' +
                   "  }" +
                   '\n' +
                   '\n' +
                   "  switch (a) {" +
                   '\n' +
                   "  case 0: // labels need to be integral *constant* expressions (such as enums)" +
                   '\n' +
                   "    printf(\"Hey, 'a' equals 0!\\n\");" +
                   '\n' +
                   "    break; // if you don't break, control flow falls over labels" +
                   '\n' +
                   "  case 1:" +
                   '\n' +
                   "    printf(\"Huh, 'a' equals 1!\\n\");" +
                   '\n' +
                   "    break;" +
                   '\n' +
                   "    // Be careful - without a \"break\", execution continues until the" +
                   '\n' +
                   "    // next \"break\" is reached." +
                   '\n' +
                   "  case 3:" +
                   '\n' +
                   "  case 4:" +
                   '\n' +
                   "    printf(\"Look at that.. 'a' is either 3, or 4\\n\");" +
                   '\n' +
                   "    break;" +
                   '\n' +
                   "  default:" +
                   '\n' +
                   "    // if `some_integral_expression` didn't match any of the labels" +
                   '\n' +
                   "    fputs(\"Error!\\n\", stderr);" +
                   '\n' +
                   "    exit(-1);" +
                   '\n' +
                   "    break;" +
                   '\n' +
                   "  }" +
                   '\n' +
                   '\n' +
                   "  if((i + j) >= 150)" +
                   '\n' +
                   "      disaster = true;" +
                   '\n' +
                   "  int arraythethird[10];" +
                   '\n' +
                   "  int *ptr = arraythethird;" +
                   '\n' +
                   "    printf(\"%d\\n\", *(x_ptr + 1));" +
                   '\n' +
                   '}' +
                   '\n' +
                   '\n' +
                   "int multi_array[2][5] = {" +
                   '\n' +
                   "    {1, 2, 3, 4, 5}," +
                   '\n' +
                   "    {6, 7, 8, 9, 0}" +
                   '\n' +
                   "};" +
                   '\n' +
                   '\n' +
                   "int ex() {" +
                   '\n' +
                   "    try {" +
                   '\n' +
                   "        // Do not allocate exceptions on the heap using _new_." +
                   '\n' +
                   "        throw std::runtime_error(\"A problem occurred\");" +
                   '\n' +
                   "    }" +
                   '\n' +
                   '\n' +
                   "    // Catch exceptions by const reference if they are objects" +
                   '\n' +
                   "    catch (const std::exception & ex) {" +
                   '\n' +
                   "        std::cout << ex.what();" +
                   '\n' +
                   "        std::cout << &ex;" +
                   '\n' +
                   "        std::cout << 1 ^ 2 ? true : false;" +
                   '\n' +
                   "    }" +
                   '\n' +
                   '}' +
                   '\n';
        }
    }

    /**
     * Builds the configurable behind the C/C++ settings page. baseSettings and modelSettings go
     * straight to the platform base class, and modelSettings is also captured for the panel
     * factory below.
     */
    @NotNull
    public CodeStyleConfigurable createConfigurable(@NotNull CodeStyleSettings baseSettings,
                                                    @NotNull final CodeStyleSettings modelSettings) {
        // An anonymous subclass whose only job is to supply the panel. The third argument is the
        // title the settings dialog shows for this page.
        return new CodeStyleAbstractConfigurable(baseSettings, modelSettings, "C/C++ Code Style Editor") {
            // Called by the base class when it needs the panel. It receives the settings object to
            // edit, which is passed through together with the captured model settings.
            protected CodeStyleAbstractPanel createPanel(CodeStyleSettings settings) {
                // modelSettings comes from the enclosing method's final parameter, and that
                // capture is what lets the anonymous class use it here.
                return new CPPCodeStylePanel(settings, modelSettings);
            }
        };
    }

    /**
     * Dispatches on the tab being built. Wrapping and braces, spacing, and blank lines each get
     * their own helper, and any other settings type, including indent, registers no options here.
     */
    public void customizeSettings(@NotNull CodeStyleSettingsCustomizable consumer,
                                  @NotNull SettingsType settingsType) {
        // Each branch compares against a single enum constant, so a given call runs at most one
        // helper.
        if (settingsType == SettingsType.WRAPPING_AND_BRACES_SETTINGS) {
            this.customizeWrappingAndBracesSettings(consumer);
        } else if (settingsType == SettingsType.SPACING_SETTINGS) {
            this.customizeSpacingSettings(consumer);
        } else if (settingsType == SettingsType.BLANK_LINES_SETTINGS) {
            this.customizeBlankLinesSettings(consumer);
        }
    }

    /**
     * Fills the blank lines tab. First come six standard option names, then five custom numeric
     * fields of CPPCodeStyleSettings in the BLANK_LINES group.
     */
    private void customizeBlankLinesSettings(@NotNull CodeStyleSettingsCustomizable consumer) {
        // Each string must match a field name the platform's common settings already define; these
        // names only select which existing options are visible.
        consumer.showStandardOptions(new String[] {
                "KEEP_BLANK_LINES_IN_DECLARATIONS",
                "KEEP_BLANK_LINES_IN_CODE",
                "KEEP_BLANK_LINES_BEFORE_RBRACE",
                "BLANK_LINES_AROUND_CLASS",
                "BLANK_LINES_AROUND_METHOD",
                "BLANK_LINES_BEFORE_METHOD_BODY"
        });
        // The second argument names a field of CPPCodeStyleSettings, so renaming that field
        // without updating this string detaches the option. The third argument is the label and
        // the fourth the group, and the empty array means no extra choices are attached.
        consumer.showCustomOption(CPPCodeStyleSettings.class,
                                  "BLANK_LINES_AROUND_STRUCT",
                                  "Around struct:",
                                  CodeStyleSettingsCustomizable.BLANK_LINES,
                                  new Object[0]);
        consumer.showCustomOption(CPPCodeStyleSettings.class,
                                  "BLANK_LINES_AROUND_UNION",
                                  "Around union:",
                                  CodeStyleSettingsCustomizable.BLANK_LINES,
                                  new Object[0]);
        consumer.showCustomOption(CPPCodeStyleSettings.class,
                                  "BLANK_LINES_AROUND_FUNCTION",
                                  "Around function:",
                                  CodeStyleSettingsCustomizable.BLANK_LINES,
                                  new Object[0]);
        consumer.showCustomOption(CPPCodeStyleSettings.class,
                                  "BLANK_LINES_AROUND_TOP",
                                  "Around top-level declaration:",
                                  CodeStyleSettingsCustomizable.BLANK_LINES,
                                  new Object[0]);
        // Same pattern as the four options above. It places KEEP_BLANK_LINES_AFTER_METHOD_BODY in
        // the same blank lines group, even though its name starts with KEEP.
        consumer.showCustomOption(CPPCodeStyleSettings.class,
                                  "KEEP_BLANK_LINES_AFTER_METHOD_BODY",
                                  "After method body",
                                  CodeStyleSettingsCustomizable.BLANK_LINES,
                                  new Object[0]);
    }

    /**
     * Fills the spacing tab. It starts with standard operator and parentheses options, adds two
     * custom before-parentheses fields for function declarations and calls, two custom
     * before-left-brace fields for struct-like and function-like declarations, then more standard
     * brace, keyword and ternary options, and ends with one custom within-braces option.
     */
    private void customizeSpacingSettings(@NotNull CodeStyleSettingsCustomizable consumer) {
        // Operators and control-statement parentheses map onto existing common settings, so each
        // needs only its field name.
        consumer.showStandardOptions(new String[] {
                "SPACE_AROUND_ASSIGNMENT_OPERATORS",
                "SPACE_AROUND_LOGICAL_OPERATORS",
                "SPACE_AROUND_EQUALITY_OPERATORS",
                "SPACE_AROUND_RELATIONAL_OPERATORS",
                "SPACE_AROUND_BITWISE_OPERATORS",
                "SPACE_AROUND_ADDITIVE_OPERATORS",
                "SPACE_AROUND_MULTIPLICATIVE_OPERATORS",
                "SPACE_AROUND_SHIFT_OPERATORS",
                "SPACE_AROUND_UNARY_OPERATOR",
                "SPACE_BEFORE_IF_PARENTHESES",
                "SPACE_BEFORE_WHILE_PARENTHESES",
                "SPACE_BEFORE_FOR_PARENTHESES",
                "SPACE_BEFORE_CATCH_PARENTHESES",
                "SPACE_BEFORE_SWITCH_PARENTHESES"
        });
        // Function declaration and call parentheses have no common-settings counterpart, so they
        // are custom fields on CPPCodeStyleSettings. Both go into the SPACES_BEFORE_PARENTHESES
        // group beside the standard if, while and for entries.
        consumer.showCustomOption(CPPCodeStyleSettings.class,
                                  "SPACE_BEFORE_FUNCTION_PARENTHESES",
                                  "Function declaration parentheses",
                                  CodeStyleSettingsCustomizable.SPACES_BEFORE_PARENTHESES,
                                  new Object[0]);
        consumer.showCustomOption(CPPCodeStyleSettings.class,
                                  "SPACE_BEFORE_FUNCTION_CALL_PARENTHESES",
                                  "Function call parentheses",
                                  CodeStyleSettingsCustomizable.SPACES_BEFORE_PARENTHESES,
                                  new Object[0]);
        // Struct-like and function-like left braces are custom fields placed in
        // SPACES_BEFORE_LEFT_BRACE. The standard brace options that follow fill out the same
        // group.
        consumer.showCustomOption(CPPCodeStyleSettings.class,
                                  "SPACE_BEFORE_STRUCT_LBRACE",
                                  "Struct-like left brace",
                                  CodeStyleSettingsCustomizable.SPACES_BEFORE_LEFT_BRACE,
                                  new Object[0]);
        consumer.showCustomOption(CPPCodeStyleSettings.class,
                                  "SPACE_BEFORE_FUNCTION_LBRACE",
                                  "Function-like left brace",
                                  CodeStyleSettingsCustomizable.SPACES_BEFORE_LEFT_BRACE,
                                  new Object[0]);
        // This second batch of standard names covers left braces of control statements, the else,
        // while and catch keywords, and spaces around ? and : of the ternary.
        consumer.showStandardOptions(new String[] {
                "SPACE_BEFORE_IF_LBRACE",
                "SPACE_BEFORE_ELSE_LBRACE",
                "SPACE_BEFORE_WHILE_LBRACE",
                "SPACE_BEFORE_FOR_LBRACE",
                "SPACE_BEFORE_DO_LBRACE",
                "SPACE_BEFORE_SWITCH_LBRACE",
                "SPACE_BEFORE_TRY_LBRACE",
                "SPACE_BEFORE_CATCH_LBRACE",
                "SPACE_BEFORE_ELSE_KEYWORD",
                "SPACE_BEFORE_WHILE_KEYWORD",
                "SPACE_BEFORE_CATCH_KEYWORD",
                "SPACE_BEFORE_QUEST",
                "SPACE_AFTER_QUEST",
                "SPACE_BEFORE_COLON",
                "SPACE_AFTER_COLON"
        });
        // The only custom option in the SPACES_WITHIN group; it is bound to the
        // SPACE_WITHIN_CODE_BRACE field of CPPCodeStyleSettings.
        consumer.showCustomOption(CPPCodeStyleSettings.class,
                                  "SPACE_WITHIN_CODE_BRACE",
                                  "Code braces",
                                  CodeStyleSettingsCustomizable.SPACES_WITHIN,
                                  new Object[0]);
    }

    /**
     * Fills the wrapping and braces tab. It shows standard wrap, keep and align options, adds two
     * custom keep-in-one-line flags and three custom brace placement choices, then gives three of
     * the standard options C/C++ labels.
     */
    private void customizeWrappingAndBracesSettings(@NotNull CodeStyleSettingsCustomizable consumer) {
        // RIGHT_MARGIN through ALIGN_MULTILINE_EXTENDS_LIST are common settings names;
        // CALL_PARAMETERS_WRAP, METHOD_PARAMETERS_WRAP and EXTENDS_LIST_WRAP get new labels at the
        // end of the method.
        consumer.showStandardOptions(new String[] {
                "RIGHT_MARGIN",
                "KEEP_LINE_BREAKS",
                "KEEP_CONTROL_STATEMENT_IN_ONE_LINE",
                "KEEP_SIMPLE_BLOCKS_IN_ONE_LINE",
                "CALL_PARAMETERS_WRAP",
                "METHOD_PARAMETERS_WRAP",
                "BINARY_OPERATION_WRAP",
                "ARRAY_INITIALIZER_WRAP",
                "EXTENDS_LIST_WRAP",
                "ALIGN_MULTILINE_PARAMETERS_IN_CALLS",
                "ALIGN_MULTILINE_PARAMETERS",
                "ALIGN_MULTILINE_BINARY_OPERATION",
                "ALIGN_MULTILINE_ARRAY_INITIALIZER_EXPRESSION",
                "ARRAY_INITIALIZER_LBRACE_ON_NEXT_LINE",
                "ARRAY_INITIALIZER_RBRACE_ON_NEXT_LINE",
                "ALIGN_MULTILINE_EXTENDS_LIST"
        });
        // Both keep options are custom fields in the WRAPPING_KEEP group, next to the standard
        // KEEP_SIMPLE_BLOCKS_IN_ONE_LINE.
        consumer.showCustomOption(CPPCodeStyleSettings.class,
                                  "KEEP_SIMPLE_STRUCTS_IN_ONE_LINE",
                                  "Simple structs in one line",
                                  CodeStyleSettingsCustomizable.WRAPPING_KEEP,
                                  new Object[0]);
        consumer.showCustomOption(CPPCodeStyleSettings.class,
                                  "KEEP_SIMPLE_FUNCTIONS_IN_ONE_LINE",
                                  "Simple functions in one line",
                                  CodeStyleSettingsCustomizable.WRAPPING_KEEP,
                                  new Object[0]);
        // Here the fourth argument is the literal group label "Braces placement" rather than a
        // group constant. The array pairs the platform's display names with their stored int
        // values, so the option shows as a combo box writing one of those ints to
        // STRUCT_LIKE_BRACE_STYLE. The two calls below use the same pair for function-like and
        // other braces.
        consumer.showCustomOption(CPPCodeStyleSettings.class,
                                  "STRUCT_LIKE_BRACE_STYLE",
                                  "In struct-like declaration",
                                  "Braces placement",
                                  new Object[] {
                                          CodeStyleSettingsCustomizable.BRACE_PLACEMENT_OPTIONS,
                                          CodeStyleSettingsCustomizable.BRACE_PLACEMENT_VALUES
                                  });
        consumer.showCustomOption(CPPCodeStyleSettings.class,
                                  "FUNCTION_LIKE_BRACE_STYLE",
                                  "In function-like declaration",
                                  "Braces placement",
                                  new Object[] {
                                          CodeStyleSettingsCustomizable.BRACE_PLACEMENT_OPTIONS,
                                          CodeStyleSettingsCustomizable.BRACE_PLACEMENT_VALUES
                                  });
        consumer.showCustomOption(CPPCodeStyleSettings.class,
                                  "OTHER_BRACE_STYLE",
                                  "Other",
                                  "Braces placement",
                                  new Object[] {
                                          CodeStyleSettingsCustomizable.BRACE_PLACEMENT_OPTIONS,
                                          CodeStyleSettingsCustomizable.BRACE_PLACEMENT_VALUES
                                  });
        // Only the visible labels change; the options still read and write the same
        // common-settings fields under their original names.
        consumer.renameStandardOption("CALL_PARAMETERS_WRAP", "Function call arguments");
        consumer.renameStandardOption("METHOD_PARAMETERS_WRAP", "Function parameters");
        consumer.renameStandardOption("EXTENDS_LIST_WRAP", "Base specifier list");
    }

    /**
     * Creates a new CppIndentOptionsEditor on each call instead of sharing one instance, so every
     * caller gets its own editor.
     */
    @Nullable
    public IndentOptionsEditor getIndentOptionsEditor() {
        return new CppIndentOptionsEditor();
    }

    /**
     * Reads the class member indent from myIndentMembersClassesField and returns it as an int.
     */
    protected int getIndentMembersClasses() {
        // The check only runs with assertions enabled. Without them a field of another type fails
        // at the cast below with ClassCastException, and a null field gets past the cast and fails
        // at getValue with NullPointerException.
        assert myIndentMembersClassesField instanceof IntegerField;

        // The cast is needed because the field is declared as a plain JTextField; only
        // IntegerField offers a numeric getValue.
        return ((IntegerField) myIndentMembersClassesField).getValue();
    }

    /**
     * Mirrors getIndentMembersClasses for plain structs, with the same behaviour when assertions
     * are off or the field is of another type or null.
     */
    protected int getIndentMembersPlainStructures() {
        assert myIndentMembersPlainStructField instanceof IntegerField;

        return ((IntegerField) myIndentMembersPlainStructField).getValue();
    }

    /**
     * Fetches the CPPCodeStyleSettings instance held by the given container; the container holds
     * the object that createCustomSettings produced for it.
     */
    @NotNull
    private CPPCodeStyleSettings getCustomSettigns(CodeStyleSettings settings) {
        return settings.getCustomSettings(CPPCodeStyleSettings.class);
    }

    @Nullable
    public CustomCodeStyleSettings createCustomSettings(CodeStyleSettings settings) {
        return new CPPCodeStyleSettings(settings);
    }

    /**
     * Binds this provider to the CPPLanguage singleton; the samples and options above appear for
     * that language only.
     */
    @NotNull
    public Language getLanguage() {
        return CPPLanguage.INSTANCE;
    }
}
