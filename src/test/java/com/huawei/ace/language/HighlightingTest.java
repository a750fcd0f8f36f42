/*
 * Checks colouring and annotation of JavaScript and CSS. Token colours come straight from the
 * syntax highlighter, and semantic marks come from the fixture's annotators, which return a list
 * of annotations for a parsed file. The error test compares the source text under each error
 * annotation. The style test compares attribute key names with start offsets through styles. The
 * CSS test reads a colour from a function node and writes a new colour back into the file.
 */
package com.huawei.ace.language;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.ace.language.psi.CssFunction;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.awt.Color;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tokens get the highlighter's colours; the annotators mark semantic errors, names and CSS colours. */
public class HighlightingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AceLanguageFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new AceLanguageFixture(folder.getRoot().toPath());
    }

    @Test
    public void javaScriptTokensAndNamesAreColoured() throws Exception {
        JavaScriptSyntaxHighlighter highlighter = new JavaScriptSyntaxHighlighter();
        // The let token maps to exactly one key, the keywords key.
        assertArrayEquals(new TextAttributesKey[] {JavaScriptSyntaxHighlighter.KEYWORDS},
            highlighter.getTokenHighlights(JavaScriptTypes.LET));
        List<Annotation> annotations = fixture.annotate(fixture.file("a.js", "function go(to) {\n    new Page(to);\n}\n"));
        // "function " is nine characters, so the name go starts at 9. Line two begins at 18, after
        // the 17-character first line and its newline, and four spaces plus "new " put Page at 26.
        assertTrue(styles(annotations).contains("ACE_JS_FUNCTION_NAME@9"));
        assertTrue(styles(annotations).contains("ACE_JS_NEW_CLASS@26"));
    }

    @Test
    public void semanticErrorsAreMarked() throws Exception {
        String text = "let p = -2 ** 2;\nfunction f(...rest = 1) {}\n1 = p;\np = 2;\n";
        List<String> errors = fixture.annotate(fixture.file("b.js", text)).stream()
            .filter(annotation -> annotation.getSeverity() == HighlightSeverity.ERROR)
            .map(annotation -> text.substring(annotation.getStartOffset(), annotation.getEndOffset()))
            .collect(Collectors.toList());
        // Errors come in file order: the unary minus directly before **, a rest parameter with a
        // default, and the literal 1 as an assignment target. The later p = 2 gets no error.
        assertEquals(List.of("-2 ** 2", "...rest = 1", "1"), errors);
    }

    @Test
    public void cssColoursGetSwatchesAndCanBeRewritten() throws Exception {
        PsiFile css = fixture.file("c.css", ".a { color: #ff0000; background: rgb(0, 128, 255); border-color: red; }");
        List<Annotation> swatches = fixture.annotate(css);
        // There is one swatch each for the hex value, the rgb call and the named colour red.
        assertEquals(3, swatches.size());
        assertEquals(new Color(0, 128, 255),
            new CssColorProvider().getColorFrom(PsiTreeUtil.findChildOfType(css, CssFunction.class)));
        // Offset 12 is the # of #ff0000, just after ".a { color: ". Setting green rewrites that
        // value in the uppercase hex form the next line expects.
        new CssColorProvider().setColorTo(css.findElementAt(12), Color.GREEN);
        assertTrue(css.getText().contains("color: #00FF00;"));
    }

    private static List<String> styles(List<Annotation> annotations) {
        // Annotations without text attributes are dropped. Each remaining one becomes
        // "externalName@startOffset", for example ACE_JS_NEW_CLASS@26.
        return annotations.stream().filter(annotation -> annotation.getTextAttributes() != null)
            .map(annotation -> annotation.getTextAttributes().getExternalName() + "@" + annotation.getStartOffset())
            .collect(Collectors.toList());
    }
}
