/*
 * Checks the JavaScript and CSS front end: file-type mapping, parsing without error elements,
 * named PSI elements with their stub indexes, and the JavaScript lexer. Parsing tests go through
 * the fixture, which turns a name and text into a PSI file. The index checks ask StubIndex for all
 * keys in the fixture's project, so a name passes if it is indexed anywhere there. The lexer test
 * bypasses the parser and lists raw token types through types.
 */
package com.huawei.ace.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.ace.language.psi.CssClassSelector;
import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.index.CssClassSelectorIndex;
import com.huawei.ace.language.psi.index.JavaScriptClassDeclarationIndex;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.lexer.JavaScriptLexerAdapter;
import com.huawei.ace.psi.CssFile;
import com.huawei.ace.psi.JavaScriptFile;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** .js and .css files parse into the stub-based PSI, whose named elements are indexed; .ts is a file type. */
public class ParsingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AceLanguageFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new AceLanguageFixture(folder.getRoot().toPath());
    }

    @Test
    public void filesParseIntoIndexedPsi() throws Exception {
        PsiFile js = fixture.file("index.js", "import router from '@system.router';\n"
            + "export default class Page extends Base {\n    show(uri) {\n        router.push({uri: uri});\n    }\n}\n");
        PsiFile css = fixture.file("index.css", ".title { color: #ff0000; }\n#main:hover { margin: 10px 0; }\n");
        assertTrue(js instanceof JavaScriptFile);
        assertTrue(css instanceof CssFile);
        assertFalse(PsiTreeUtil.hasErrorElements(js));
        assertFalse(PsiTreeUtil.hasErrorElements(css));
        // findChildOfType returns the first match, here the only class and the only class
        // selector. The selector's name excludes the leading dot.
        assertEquals("Page", PsiTreeUtil.findChildOfType(js, JavaScriptClassDeclaration.class).getName());
        assertEquals("title", PsiTreeUtil.findChildOfType(css, CssClassSelector.class).getName());
        StubIndex index = StubIndex.getInstance();
        // Class names, method names and CSS class names each have their own stub index key; show
        // is found through the method-definition key.
        assertTrue(index.getAllKeys(JavaScriptClassDeclarationIndex.getInstance().getKey(), fixture.project()).contains("Page"));
        assertTrue(index.getAllKeys(JavaScriptStubIndexKeys.METHOD_DEFINITION, fixture.project()).contains("show"));
        assertTrue(index.getAllKeys(CssClassSelectorIndex.getInstance().getKey(), fixture.project()).contains("title"));
        // The .ts type is resolved from the file name alone, with no file created.
        assertEquals(TypeScriptFileType.INSTANCE, FileTypeRegistry.getInstance().getFileTypeByFileName("main.ts"));
    }

    @Test
    public void missingSemicolonIsAnErrorOnlyWithinALine() throws Exception {
        // A newline ends each statement, and the bare return at the end is accepted too, so
        // semicolons are inserted across line breaks.
        assertFalse(PsiTreeUtil.hasErrorElements(fixture.file("a.js", "let a = 1\nlet b = a\nreturn\n")));
        // Two let statements on one line with no semicolon must produce an error element.
        assertTrue(PsiTreeUtil.hasErrorElements(fixture.file("b.js", "let a = 1 let b = a")));
        // A missing closing parenthesis is still an error.
        assertTrue(PsiTreeUtil.hasErrorElements(fixture.file("c.js", "if (a { b(); }")));
    }

    @Test
    public void forInOverAnExpressionTargetParses() throws Exception {
        // The for-in target is an existing variable rather than a declaration.
        assertFalse(PsiTreeUtil.hasErrorElements(fixture.file("d.js", "let key;\nfor (key in obj) {\n    use(key);\n}\n")));
    }

    @Test
    public void slashDividesAfterAnOperandAndStartsARegExpElsewhere() {
        // After the identifier a, a slash divides. The same happens again after b, so the choice
        // is made anew for each slash.
        assertEquals(List.of(JavaScriptTypes.IDENTIFIER, JavaScriptTypes.SLASH, JavaScriptTypes.IDENTIFIER,
            JavaScriptTypes.SLASH, JavaScriptTypes.IDENTIFIER), types("a / b / c"));
        // After =, a slash opens a regular expression. The slash inside the class [/] does not end
        // it, so all of /x[/]y/g, flag included, is one token.
        assertEquals(List.of(JavaScriptTypes.IDENTIFIER, JavaScriptTypes.ASSIGN, JavaScriptTypes.REGEXP_LITERAL),
            types("r = /x[/]y/g"));
        // Inside the substitution the lexer counts braces. The first } closes the object literal,
        // the second ends the substitution, and the closing back quote ends the template.
        assertEquals(List.of(JavaScriptTypes.BACK_QUOTE, JavaScriptTypes.TEMPLATE_CHAR, JavaScriptTypes.DOLLAR_OPENING_BRACE,
            JavaScriptTypes.OPENING_BRACE, JavaScriptTypes.CLOSING_BRACE, JavaScriptTypes.CLOSING_BRACE,
            JavaScriptTypes.BACK_QUOTE), types("`a ${{}}`"));
    }

    private static List<IElementType> types(String text) {
        Lexer lexer = new JavaScriptLexerAdapter();
        // start with only the text lexes the whole string from offset 0 in the initial state.
        lexer.start(text);
        List<IElementType> result = new ArrayList<>();
        // getTokenType returns null at the end of the text, which ends the loop.
        for (; lexer.getTokenType() != null; lexer.advance()) {
            // Whitespace is dropped so the expected lists name only significant tokens.
            if (lexer.getTokenType() != com.intellij.psi.TokenType.WHITE_SPACE) {
                result.add(lexer.getTokenType());
            }
        }
        return result;
    }
}
