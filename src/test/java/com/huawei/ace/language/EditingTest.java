/*
 * Each test gets a fresh AceLanguageFixture over a temporary folder, writes JavaScript or CSS
 * files into it, and opens editors on them with the caret at a chosen offset. The first two tests
 * drive the preprocess and postprocess steps of JavaScriptEnterAfterDocPrefixHandler and compare
 * the document text. The last test calls each auto-popup handler's checkAutoPopup and reads which
 * editor AutoPopupController last opened completion for.
 */
package com.huawei.ace.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.huawei.ace.CssAutoPopupTypeHandler;
import com.huawei.ace.language.editoractions.enter.JavaScriptEnterAfterDocPrefixHandler;
import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Enter after "/**" closes the doc comment and lists the function's parameters; typing opens completion. */
public class EditingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AceLanguageFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new AceLanguageFixture(folder.getRoot().toPath());
    }

    @Test
    public void enterAfterDocPrefixFillsTheComment() throws Exception {
        JavaScriptEnterAfterDocPrefixHandler handler = new JavaScriptEnterAfterDocPrefixHandler();
        PsiFile opened = fixture.file("a.js", "/**function add(a, b) {}");
        Editor editor = fixture.editor(opened, 3);
        // Caret offset 3 and caret advance 0 are handed in as refs, with no data context and no
        // original handler.
        assertSame(EnterHandlerDelegate.Result.DefaultForceIndent,
            handler.preprocessEnter(opened, editor, Ref.create(3), Ref.create(0), null, null));
        assertEquals("/** * \n */function add(a, b) {}", editor.getDocument().getText());

        PsiFile closed = fixture.file("b.js", "/**\n *\n */\nfunction add(a, b) {}");
        Editor closedEditor = fixture.editor(closed, 6);
        handler.postProcessEnter(closed, closedEditor, null);
        // One @param line per parameter in declared order, then "@return " with a trailing space,
        // all placed before the closing line.
        assertEquals("/**\n *\n * @param a\n * @param b\n * @return \n */\nfunction add(a, b) {}",
            closedEditor.getDocument().getText());
    }

    @Test
    public void enterInADocCommentAboveADestructuringParameterTagsThePlainOnes() throws Exception {
        PsiFile closed = fixture.file("e.js", "/**\n *\n */\nfunction add({a, b}, c) {}");
        Editor closedEditor = fixture.editor(closed, 6);
        assertSame(EnterHandlerDelegate.Result.DefaultForceIndent,
            new JavaScriptEnterAfterDocPrefixHandler().postProcessEnter(closed, closedEditor, null));
        // The destructured {a, b} gets no @param line; only c does.
        assertEquals("/**\n *\n * @param c\n * @return \n */\nfunction add({a, b}, c) {}",
            closedEditor.getDocument().getText());
    }

    @Test
    public void typingOpensCompletionInImportPathsAndCssAtRules() throws Exception {
        PsiFile js = fixture.file("c.js", "import a from './'");
        // Offset 17 is just after the "/" of './', before the closing quote.
        Editor jsEditor = fixture.editor(js, 17);
        new JsAutoPopupTypeHandler().checkAutoPopup('/', fixture.project(), jsEditor, js);
        assertSame(jsEditor, AutoPopupController.getInstance(fixture.project()).getLastEditor());

        PsiFile css = fixture.file("d.css", "@");
        Editor cssEditor = fixture.editor(css, 1);
        new CssAutoPopupTypeHandler().checkAutoPopup('@', fixture.project(), cssEditor, css);
        // With the caret at offset 1, after the "@", no popup is recorded, so the last editor is
        // still the JavaScript one.
        assertSame(jsEditor, AutoPopupController.getInstance(fixture.project()).getLastEditor());
        // At offset 0, before the "@", typing '@' does open completion in the CSS editor.
        cssEditor.getCaretModel().moveToOffset(0);
        new CssAutoPopupTypeHandler().checkAutoPopup('@', fixture.project(), cssEditor, css);
        assertSame(cssEditor, AutoPopupController.getInstance(fixture.project()).getLastEditor());
    }
}
