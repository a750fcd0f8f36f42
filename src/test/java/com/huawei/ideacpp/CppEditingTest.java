/*
 * Exercises the C/C++ plugin's editor features against a fresh project in each test. Each test
 * writes a small source file through the fixture and opens an editor at a chosen caret offset. It
 * then picks the plugin's implementation out of the registered extensions and calls it the way the
 * host would, checking document text, editor markup or returned values. Extensions are found
 * either by extension point plus class, or through registered(), which takes the entry whose
 * language attribute is "CPP". The two helpers at the end replay the host's call order around
 * typing and deleting a '{'.
 */
package com.huawei.ideacpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.ideacpp.completion.CPPCompletionContributor;
import com.huawei.ideacpp.editor.CPPBraceCompletion;
import com.huawei.ideacpp.editor.CPPBraceDelete;
import com.huawei.ideacpp.editor.CPPParameterHintsProvider;
import com.huawei.ideacpp.editor.TemplateAngleHighlighter;
import com.huawei.ideacpp.editor.parameterInfo.CPPParameterInfoHandler;
import com.huawei.ideacpp.editor.parameterInfo.CPPTemplateParameterInfoHandler;
import com.huawei.ideacpp.highlighter.CPPColorSettingsPage;
import com.huawei.ideacpp.highlighter.CPPHighlighter;
import com.huawei.ideacpp.highlighter.CPPSyntaxHighlighterFactory;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPNamespaceDefinition;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.intellij.codeInsight.editorActions.BackspaceHandlerDelegate;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.hints.InlayInfo;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.BracePair;
import com.intellij.lang.Commenter;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.lang.parameterInfo.CreateParameterInfoContext;
import com.intellij.lang.parameterInfo.UpdateParameterInfoContext;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

/**
 * Highlighting, completion, template angles, braces, comments, parameter info and
 * parameter hints.
 */
public class CppEditingTest {
    /**
     * Each test gets its own empty root, so reused names such as t.cpp and c.cpp never meet an
     * earlier test's file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Rebuilt before every test over that test's folder, so no project or document state carries
     * over between tests.
     */
    private CppFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new CppFixture(folder.getRoot().toPath());
    }

    /**
     * Beyond the keyword colour, every extra tag the colour settings page maps must appear as an
     * opening tag in its demo text; a missing one fails with the tag as message.
     */
    @Test
    public void keywordsAreHighlightedAndTheColourPageTagsAreKnown() throws Exception {
        PsiFile file = fixture.file("h.c", "int main(void) { return 0; }");
        // The factory is chosen among all registered highlighter factories by class, not by
        // language; orElseThrow fails the test when none is registered.
        SyntaxHighlighterFactory factory = (SyntaxHighlighterFactory) ExtensionsAreaImpl
            .getInstances("com.intellij.lang.syntaxHighlighterFactory").stream()
            .filter(f -> f instanceof CPPSyntaxHighlighterFactory).findFirst().orElseThrow();
        SyntaxHighlighter highlighter = factory.getSyntaxHighlighter(fixture.project, file.getVirtualFile());
        // Only the first key is compared, so extra keys layered after the keyword key do not
        // change the outcome.
        TextAttributesKey[] keys = highlighter.getTokenHighlights(CPPElementTypes.RETURN_KEYWORD);
        assertEquals(CPPHighlighter.keyword, keys[0]);
        CPPColorSettingsPage page = new CPPColorSettingsPage();
        for (String tag : page.getAdditionalHighlightingTagToDescriptorMap().keySet()) {
            assertTrue(tag, page.getDemoText().contains("<" + tag + ">"));
        }
    }

    @Test
    public void completionOffersKeywordsAndNamesInScope() throws Exception {
        String text = "void f() { int counter = 1; re }";
        PsiFile file = fixture.file("c.cpp", text);
        // The caret goes right after "re": "re }" starts at 28 in this text, so the offset is 30
        // and the prefix being completed is "re".
        int offset = text.indexOf("re }") + 2;
        Editor editor = fixture.editor(file, offset);
        List<String> lookups = new ArrayList<>();
        // An empty prefix keeps the matcher from filtering anything out, and the consumer records
        // only lookup strings, so the list holds every variant the contributor adds.
        CompletionResultSet result = new CompletionResultSet(new CamelHumpMatcher(""),
            element -> lookups.add(((LookupElement) element).getLookupString()));
        CompletionContributor contributor = (CompletionContributor) ExtensionsAreaImpl
            .getInstances("com.intellij.completion.contributor").stream()
            .filter(c -> c instanceof CPPCompletionContributor).findFirst().orElseThrow();
        // The position is the leaf at offset - 1, the 'e' of "re"; the leaf at the offset itself
        // is the following space. An invocation count of 1 is a first basic completion.
        contributor.fillCompletionVariants(new CompletionParameters(file.findElementAt(offset - 1), file,
            CompletionType.BASIC, offset, 1, editor), result);
        // Compared after trim, so a keyword lookup carrying spaces around the word still matches.
        assertTrue(lookups.toString(), lookups.stream().anyMatch(s -> s.trim().equals("return")));
        // Names in scope come from the reference of the name being typed.
        Object[] variants = PsiTreeUtil.getParentOfType(file.findElementAt(offset - 1), CPPIdExpression.class)
            .getReference().getVariants();
        // Each variant is cast to LookupElement; a variant of any other type fails the test with a
        // ClassCastException rather than a false result.
        assertTrue(java.util.Arrays.stream(variants).map(v -> ((LookupElement) v).getLookupString())
            .anyMatch("counter"::equals));
    }

    @Test
    public void movingTheCaretToATemplateAngleMarksItsPair() throws Exception {
        String text = "template <typename T> struct Box {}; Box<int> b;";
        PsiFile file = fixture.file("t.cpp", text);
        // The highlighter is initialised before any editor exists, because the marks checked below
        // come only from caret moves made after this call.
        new TemplateAngleHighlighter().initComponent();
        Editor editor = fixture.editor(file, 0);
        editor.getCaretModel().moveToOffset(text.indexOf("<int>") + 1);
        // All highlighters of the editor's markup are collected, so any extra mark beyond the pair
        // makes the list comparison fail.
        List<Integer> marked = java.util.Arrays.stream(editor.getMarkupModel().getAllHighlighters())
            .map(h -> h.getStartOffset()).sorted().collect(Collectors.toList());
        // "<int>" starts at 40 here, so the caret sits at 41, and the expected marks are the '<'
        // at 40 and the '>' at 44.
        assertEquals(List.of(text.indexOf("<int>"), text.indexOf("<int>") + 4), marked);

        // A typed '>' is marked with its '<' once the document is committed.
        String typed = "template <typename T> struct Box {}; Box<int";
        // The same prefix as above ending in "<int" is 44 characters long, so the caret starts
        // where the '>' will go.
        Editor typing = fixture.editor(fixture.file("u.cpp", typed), typed.length());
        // The insert and caret move run as a write command on the event thread, since document
        // edits need write access there; invokeAndWait blocks until both are done.
        SwingUtilities.invokeAndWait(() -> WriteCommandAction.runWriteCommandAction(fixture.project, () -> {
            typing.getDocument().insertString(typed.length(), ">");
            typing.getCaretModel().moveToOffset(typed.length() + 1);
        }));
        // An empty task queued behind the edit lets any work the edit posted to the event thread,
        // such as the commit the marks rely on, run before the check.
        SwingUtilities.invokeAndWait(() -> { });
        // Expected marks: the last '<' at 40 and the typed '>' at 44.
        assertEquals(List.of(typed.lastIndexOf('<'), typed.length()), java.util.Arrays.stream(
            typing.getMarkupModel().getAllHighlighters()).map(h -> h.getStartOffset()).sorted().collect(Collectors.toList()));
    }

    @Test
    public void callsGetParameterInfoAndNameHints() throws Exception {
        String text = "void resize(int width, int height) {}\nvoid g() { resize(1, 2); }\n";
        PsiFile file = fixture.file("p.cpp", text);
        CPPCallExpression call = PsiTreeUtil.findChildOfType(file, CPPCallExpression.class);
        // One hint per argument, named after the matching parameter in declaration order.
        List<String> hints = new CPPParameterHintsProvider().getParameterHints(call).stream()
            .map(InlayInfo::getText).collect(Collectors.toList());
        assertEquals(List.of("width", "height"), hints);

        // The caret is on the second argument "2", so the current parameter reported below is
        // index 1.
        int offset = text.indexOf("2)");
        Editor editor = fixture.editor(file, offset);
        CPPParameterInfoHandler handler = new CPPParameterInfoHandler();
        CreateParameterInfoContext create = new CreateParameterInfoContext(file, offset, editor);
        // The call must be found from the caret offset first; both show and update take this
        // owner.
        CPPCallExpression owner = handler.findElementForParameterInfo(create);
        assertNotNull(owner);
        handler.showParameterInfo(owner, create);
        // One item, because resize has a single declaration in the file.
        assertEquals(1, create.getItemsToShow().length);
        UpdateParameterInfoContext update = new UpdateParameterInfoContext(file, offset, editor, owner);
        handler.updateParameterInfo(owner, update);
        assertEquals(1, update.getCurrentParameter());
    }

    @Test
    public void bracesPairAndCloseOnlyWhenUnmatched() throws Exception {
        // The matcher's pairs are tokens the lexer yields.
        String text = "int a[2]; int f() { return (a[0]); }";
        // The editor's highlighter lexes the whole text from 0; the text holds [], () and {} so
        // each pair type can occur.
        Editor editor = fixture.editor(fixture.file("m.cpp", text), 0);
        Set<IElementType> lexed = new HashSet<>();
        for (HighlighterIterator it = ((EditorEx) editor).getHighlighter().createIterator(0); !it.atEnd(); it.advance()) {
            lexed.add(it.getTokenType());
        }
        // Each pair of the C/C++ brace matcher must have both its left and right token type among
        // the lexed types.
        for (BracePair pair : ((PairedBraceMatcher) registered("com.intellij.lang.braceMatcher")).getPairs()) {
            assertTrue(pair.getLeftBraceType() + " " + pair.getRightBraceType(),
                lexed.contains(pair.getLeftBraceType()) && lexed.contains(pair.getRightBraceType()));
        }

        // A typed '{' gets its '}' only when none closes it yet.
        assertEquals("void f() {}", typeOpeningBrace("o.cpp", "void f() {"));
        // The '}' on the next line already closes the '{', so the text stays as it was.
        assertEquals("void f() {\n}", typeOpeningBrace("c.cpp", "void f() {\n}"));

        // Deleting a '{' takes the '}' after it along, but not one that closes an outer '{'.
        assertEquals("void f() ", deleteOpeningBrace("d.cpp", "void f() {}", 10));
        // Caret 11 is after the inner '{' at 10; only that brace goes, since the remaining '}' is
        // counted as closing the outer '{' at 9.
        assertEquals("void f() {}", deleteOpeningBrace("e.cpp", "void f() {{}", 11));
    }

    @Test
    public void blockCommentsAndParamTagsUseTheLexersCommentToken() throws Exception {
        // The doc comment's @param tag names the function's parameter "count".
        String text = "/**\n * @param count the items\n */\nint size(int count) { return count; }\n";
        PsiFile file = fixture.file("d.cpp", text);
        PsiComment comment = PsiTreeUtil.findChildOfType(file, PsiComment.class);
        Commenter commenter = (Commenter) registered("com.intellij.lang.commenter");
        assertEquals(comment.getNode().getElementType(), commenter.getBlockCommentTokenType());
        assertEquals("/*", commenter.getBlockCommentPrefix());
        // Exactly one reference, the @param tag, and it resolves to the parameter declaration of
        // size.
        assertEquals(1, comment.getReferences().length);
        assertEquals(PsiTreeUtil.findChildOfType(file, CPPParameterDeclaration.class),
            comment.getReferences()[0].resolve());
    }

    @Test
    public void anEmptyDocCommentAboveANamespaceGivesItsDocumentation() throws Exception {
        PsiFile file = fixture.file("n.cpp", "/**/\nnamespace net { }\n");
        DocumentationProvider provider = (DocumentationProvider) registered("com.intellij.lang.documentationProvider");
        // A null original element is passed, as only the namespace definition is needed for the
        // text.
        String doc = provider.generateDoc(PsiTreeUtil.findChildOfType(file, CPPNamespaceDefinition.class), null);
        assertTrue(doc, doc.contains("namespace net"));
    }

    @Test
    public void templateArgumentsGetTheTemplatesParameterInfo() throws Exception {
        String text = "template <typename Key, typename Value> struct M {};\nM<int, char> m;\n";
        PsiFile file = fixture.file("t.cpp", text);
        // The caret sits on "char", the second template argument of M.
        int offset = text.indexOf("char");
        Editor editor = fixture.editor(file, offset);
        // The handler is found among all parameter info extensions by class, not by language.
        CPPTemplateParameterInfoHandler handler = (CPPTemplateParameterInfoHandler) ExtensionsAreaImpl
            .getInstances("com.intellij.codeInsight.parameterInfo").stream()
            .filter(h -> h instanceof CPPTemplateParameterInfoHandler).findFirst().orElseThrow();
        CreateParameterInfoContext create = new CreateParameterInfoContext(file, offset, editor);
        Object owner = handler.findElementForParameterInfo(create);
        assertNotNull(owner);
        handler.showParameterInfo(owner, create);
        // One item: the single template declaration M that the arguments resolve to.
        assertEquals(1, create.getItemsToShow().length);
        // Descriptions are the template parameter names in declaration order.
        assertEquals(List.of("Key", "Value"),
            handler.getParameterDescriptions((com.intellij.psi.ResolveResult) create.getItemsToShow()[0]));
    }

    /**
     * Returns the instance of the first registration at the extension point whose language
     * attribute is exactly "CPP"; orElseThrow fails the test when none exists, and callers cast
     * the result.
     */
    private static Object registered(String point) {
        return ExtensionsAreaImpl.getRegistered(point).stream()
            .filter(r -> "CPP".equals(r.attributes.get("language"))).findFirst().orElseThrow().instance;
    }

    /** The text after the first '{' of the text given is typed, the caret after it. */
    private String typeOpeningBrace(String name, String text) throws Exception {
        PsiFile file = fixture.file(name, text);
        // The '{' is already in the text; the caret is put right after the first one, where typing
        // it would leave it.
        Editor editor = fixture.editor(file, text.indexOf('{') + 1);
        // Only CPPBraceCompletion delegates get charTyped, so other registered typed handlers
        // cannot change the document.
        for (Object handler : ExtensionsAreaImpl.getInstances("com.intellij.typedHandler")) {
            if (handler instanceof CPPBraceCompletion) {
                ((TypedHandlerDelegate) handler).charTyped('{', fixture.project, editor, file);
            }
        }
        // The document text is read straight after the handler, with no commit in between.
        return editor.getDocument().getText();
    }

    /** The text after the '{' before the caret is deleted with backspace. */
    private String deleteOpeningBrace(String name, String text, int caret) throws Exception {
        PsiFile file = fixture.file(name, text);
        Editor editor = fixture.editor(file, caret);
        BackspaceHandlerDelegate handler = (BackspaceHandlerDelegate) ExtensionsAreaImpl
            .getInstances("com.intellij.backspaceHandlerDelegate").stream()
            .filter(h -> h instanceof CPPBraceDelete).findFirst().orElseThrow();
        // The handler is told before the deletion, while the '{' is still in the document, so it
        // can inspect what follows it.
        handler.beforeCharDeleted('{', file, editor);
        // Removes the single character before the caret, which callers place right after a '{'.
        editor.getDocument().deleteString(caret - 1, caret);
        // The caret is moved back by one, where backspace leaves it, before the handler's
        // after-deletion call.
        editor.getCaretModel().moveToOffset(caret - 1);
        handler.charDeleted('{', file, editor);
        return editor.getDocument().getText();
    }
}
