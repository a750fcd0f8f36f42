package com.huawei.ideacpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.ideacpp.completion.CPPCompletionContributor;
import com.huawei.ideacpp.editor.CPPParameterHintsProvider;
import com.huawei.ideacpp.editor.TemplateAngleHighlighter;
import com.huawei.ideacpp.editor.parameterInfo.CPPParameterInfoHandler;
import com.huawei.ideacpp.highlighter.CPPColorSettingsPage;
import com.huawei.ideacpp.highlighter.CPPHighlighter;
import com.huawei.ideacpp.highlighter.CPPSyntaxHighlighterFactory;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.hints.InlayInfo;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.parameterInfo.CreateParameterInfoContext;
import com.intellij.lang.parameterInfo.UpdateParameterInfoContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Jobs 3, 5 and 6: highlighting, completion, template angles, parameter info and parameter hints. */
public class CppEditingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CppFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new CppFixture(folder.getRoot().toPath());
    }

    @Test
    public void keywordsAreHighlightedAndTheColourPageTagsAreKnown() throws Exception {
        PsiFile file = fixture.file("h.c", "int main(void) { return 0; }");
        SyntaxHighlighterFactory factory = (SyntaxHighlighterFactory) ExtensionsAreaImpl
            .getInstances("com.intellij.lang.syntaxHighlighterFactory").stream()
            .filter(f -> f instanceof CPPSyntaxHighlighterFactory).findFirst().orElseThrow();
        SyntaxHighlighter highlighter = factory.getSyntaxHighlighter(fixture.project, file.getVirtualFile());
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
        int offset = text.indexOf("re }") + 2;
        Editor editor = fixture.editor(file, offset);
        List<String> lookups = new ArrayList<>();
        CompletionResultSet result = new CompletionResultSet(new CamelHumpMatcher(""),
            element -> lookups.add(((LookupElement) element).getLookupString()));
        CompletionContributor contributor = (CompletionContributor) ExtensionsAreaImpl
            .getInstances("com.intellij.completion.contributor").stream()
            .filter(c -> c instanceof CPPCompletionContributor).findFirst().orElseThrow();
        contributor.fillCompletionVariants(new CompletionParameters(file.findElementAt(offset - 1), file,
            CompletionType.BASIC, offset, 1, editor), result);
        assertTrue(lookups.toString(), lookups.stream().anyMatch(s -> s.trim().equals("return")));
        // Names in scope come from the reference of the name being typed.
        Object[] variants = PsiTreeUtil.getParentOfType(file.findElementAt(offset - 1), CPPIdExpression.class)
            .getReference().getVariants();
        assertTrue(java.util.Arrays.stream(variants).map(v -> ((LookupElement) v).getLookupString())
            .anyMatch("counter"::equals));
    }

    @Test
    public void movingTheCaretToATemplateAngleMarksItsPair() throws Exception {
        String text = "template <typename T> struct Box {}; Box<int> b;";
        PsiFile file = fixture.file("t.cpp", text);
        new TemplateAngleHighlighter().initComponent();
        Editor editor = fixture.editor(file, 0);
        editor.getCaretModel().moveToOffset(text.indexOf("<int>") + 1);
        List<Integer> marked = java.util.Arrays.stream(editor.getMarkupModel().getAllHighlighters())
            .map(h -> h.getStartOffset()).sorted().collect(Collectors.toList());
        assertEquals(List.of(text.indexOf("<int>"), text.indexOf("<int>") + 4), marked);
    }

    @Test
    public void callsGetParameterInfoAndNameHints() throws Exception {
        String text = "void resize(int width, int height) {}\nvoid g() { resize(1, 2); }\n";
        PsiFile file = fixture.file("p.cpp", text);
        CPPCallExpression call = PsiTreeUtil.findChildOfType(file, CPPCallExpression.class);
        List<String> hints = new CPPParameterHintsProvider().getParameterHints(call).stream()
            .map(InlayInfo::getText).collect(Collectors.toList());
        assertEquals(List.of("width", "height"), hints);

        int offset = text.indexOf("2)");
        Editor editor = fixture.editor(file, offset);
        CPPParameterInfoHandler handler = new CPPParameterInfoHandler();
        CreateParameterInfoContext create = new CreateParameterInfoContext(file, offset, editor);
        CPPCallExpression owner = handler.findElementForParameterInfo(create);
        assertNotNull(owner);
        handler.showParameterInfo(owner, create);
        assertEquals(1, create.getItemsToShow().length);
        UpdateParameterInfoContext update = new UpdateParameterInfoContext(file, offset, editor, owner);
        handler.updateParameterInfo(owner, update);
        assertEquals(1, update.getCurrentParameter());
    }
}
