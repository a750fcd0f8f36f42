/*
 * Checks postfix templates and live-template support on real files and editors from the fixture.
 * expand creates a numbered file for each call and places an editor caret. It takes the leaf just
 * before the caret as the template context, finds the first registered postfix provider, and runs
 * the template with the matching key inside a write command; the resulting document text is
 * returned. The live-template test checks the statement context by offset and evaluates two macros
 * against an editor, through the minimal expression context built by context.
 */
package com.huawei.ace.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.ace.language.template.JsIterableVariableMacro;
import com.huawei.ace.language.template.JsStatement;
import com.huawei.ace.language.template.JsSuggestDefaultVariableKindMacro;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplate;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Postfix templates rewrite the expression before the caret; live-template contexts and macros read the code. */
public class PostfixAndTemplatesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AceLanguageFixture fixture;

    /**
     * Counter for expand's file names, so successive calls in a test create p1.js, p2.js and so
     * on.
     */
    private int files;

    @Before
    public void setUp() throws Exception {
        fixture = new AceLanguageFixture(folder.getRoot().toPath());
    }

    @Test
    public void postfixTemplatesRewriteTheExpression() throws Exception {
        // Caret 21 is just after the x on line two: line one is 15 characters plus a newline, and
        // four spaces then put x at 20.
        assertEquals("function f(x) {\n    if (x){\n\n}\n}", expand(".if", "function f(x) {\n    x\n}", 21));
        // Caret 6 is just after b in "a == b;", so the context is that comparison, and .not turns
        // its operator into the opposite one.
        assertEquals("a != b;\n", expand(".not", "a == b;\n", 6));
        // An && expression is negated as a whole and wrapped in parentheses.
        assertEquals("!(a && b);\n", expand(".not", "a && b;\n", 6));
        // The loop variable name is the iterated name plus Key.
        assertEquals("for (let itemsKey in items) {\n   \n}\n", expand(".forin", "items;\n", 5));
        assertEquals("switch (y) {\n    }\n", expand(".switch", "y\n", 1));
        // These change the PSI only; the editor's text follows it.
        assertEquals("console.log(total);\n", expand(".log", "total\n", 5));
        assertEquals("typeof total\n", expand(".typeof", "total\n", 5));
        assertEquals("if (!ok){\n\n}\n", expand(".else", "ok\n", 2));
    }

    @Test
    public void liveTemplateContextsAndMacrosReadTheCode() throws Exception {
        PsiFile typed = fixture.file("s.js", "fori\nfunction f() {\n    fori\n}\n");
        JsStatement statement = new JsStatement();
        // Offset 24 is the second fori, inside the function body. It follows "fori\n", the
        // 14-character function line, its newline and four spaces.
        assertTrue(statement.isInContext(TemplateActionContext.create(typed, null, 24, 24, false)));
        // The fori at offset 0, at the top level of the file, is expected to be outside the
        // statement context.
        assertFalse(statement.isInContext(TemplateActionContext.create(typed, null, 0, 0, false)));
        PsiFile file = fixture.file("t.js", "let n = 1;\nlet list = [1, 2];\n");
        ExpressionContext context = context(fixture.editor(file, 0));
        // Of the two declared variables, list holds an array, and list is the one returned.
        assertEquals("list", new JsIterableVariableMacro().calculateResult(new Expression[0], context).toString());
        // The suggested declaration keyword is var, even though the file itself uses let.
        assertEquals("var", new JsSuggestDefaultVariableKindMacro().calculateResult(new Expression[0], context).toString());
    }

    private String expand(String key, String text, int caret) throws Exception {
        PsiFile file = fixture.file("p" + (++files) + ".js", text);
        Editor editor = fixture.editor(file, caret);
        // The leaf at caret - 1 ends the expression the template applies to; every call here
        // passes a caret of at least 1.
        PsiElement context = file.findElementAt(caret - 1);
        // Only the first extension that is a PostfixTemplateProvider is used, and get throws if
        // none is registered.
        PostfixTemplateProvider provider = (PostfixTemplateProvider) ExtensionsAreaImpl.getInstances(
            "com.intellij.codeInsight.template.postfixTemplateProvider").stream()
            .filter(instance -> instance instanceof PostfixTemplateProvider).findFirst().get();
        for (PostfixTemplate template : provider.getTemplates()) {
            // A key that matches no template leaves the text unchanged, and the comparison with
            // the expected string then reports it.
            if (template.getKey().equals(key)) {
                // The key is the assertion message, so a failure names the template that did not
                // apply.
                assertTrue(key, template.isApplicable(context, editor.getDocument(), caret));
                // Expansion edits the document, so it runs inside a write command on the fixture's
                // project.
                WriteCommandAction.runWriteCommandAction(fixture.project(), () -> template.expand(context, editor));
            }
        }
        return editor.getDocument().getText();
    }

    private ExpressionContext context(Editor editor) {
        Project project = fixture.project();
        // The macros are given only the project, the editor and a start offset of 0.
        return new ExpressionContext() {
            @Override
            public Project getProject() {
                return project;
            }

            @Override
            public Editor getEditor() {
                return editor;
            }

            @Override
            public int getStartOffset() {
                return 0;
            }
        };
    }
}
