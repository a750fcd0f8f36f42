/*
 * Drives the assistant's completion contributors through JavaAssistFixture. The fixture loads the
 * plugin registrations and opens the temporary folder as a project. It also routes suggestion
 * queries to a recording service, and each test sets that service's answers before completing. The
 * first tests check the context the service is asked with, how its answers become ranked lookup
 * items, how the registered weigher and char filter treat those items, and how an accepted type
 * adds its import. Later tests run the constructor contributor on small class bodies. The last
 * test calls the nullity and visibility utilities directly, at marker leaves found by text search.
 */
package com.huawei.codecomplete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.code.complete.context.ExecutableInvocationContext;
import com.huawei.code.complete.context.IScope;
import com.huawei.code.complete.context.Nullity;
import com.huawei.code.complete.suggestions.IdentifierSuggestion;
import com.huawei.code.complete.suggestions.InvocationSuggestion;
import com.huawei.codecomplete.contributors.JavaAssistCharFilter;
import com.huawei.codecomplete.contributors.JavaAssistContributor;
import com.huawei.codecomplete.contributors.SmartAssistWeigher;
import com.huawei.codecomplete.contributors.constructor.OverrideConstructorContributor;
import com.huawei.codecomplete.contributors.settings.SmartAssistSettings;
import com.huawei.codecomplete.psi.NullityInfoUtil;
import com.huawei.codecomplete.psi.VariableUtil;
import com.intellij.codeInsight.completion.CompletionLocation;
import com.intellij.codeInsight.completion.CompletionWeigher;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.CharFilter;
import com.intellij.codeInsight.lookup.Lookup;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.lookup.LookupListener;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiIfStatement;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The assistant's completion in Java code, and the completion of constructors. */
public class JavaAssistContributorTest {
    /**
     * The caret sits inside an if that checks name, after a parameter, a local and two fields, and
     * before the local after. The typed prefix na becomes the context's prefix, and the variable
     * being declared, upper, gives the expected result type and name.
     */
    private static final String GREETER = "package demo;\n\n"
        + "import java.util.ArrayList;\n"
        + "import java.util.List;\n\n"
        + "public class Greeter {\n"
        + "    private final List<String> names = new ArrayList<>();\n"
        + "    private int count;\n\n"
        + "    public String greet(String name, int times) {\n"
        + "        StringBuilder text = new StringBuilder();\n"
        + "        if (name != null) {\n"
        + "            String upper = na<caret>;\n"
        + "        }\n"
        + "        int after = 1;\n"
        + "        return text.toString();\n"
        + "    }\n"
        + "}\n";

    /**
     * JUnit gives each test a new folder, so the files written by one test are not seen by the
     * next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Rebuilt in setUp for every test, so its recording service starts with no queries and an
     * empty answer list.
     */
    private JavaAssistFixture fixture;

    @Before
    public void setUp() throws Exception {
        // True starts the assistant enabled; the disabled case switches it off later through the
        // settings service.
        fixture = new JavaAssistFixture(folder.getRoot().toPath(), true);
    }

    @After
    public void tearDown() {
        // Closes the project that setUp opened.
        fixture.close();
    }

    /**
     * Checks the query and its scope, the order, priorities and type text of the resulting items,
     * and the weigher and char filter that plugin.xml registers.
     */
    @Test
    public void theServiceIsAskedWithTheContextAtTheCaretAndItsSuggestionsLeadTheList() throws Exception {
        // The call suggestion is given java.lang.String among its arguments; the item made from it
        // is later rendered with the short type text String.
        InvocationSuggestion call = new InvocationSuggestion("name.trim()", Collections.emptyList(), true,
            "java.lang.String", Collections.emptyList());
        // The order of this list is the order of the items returned below.
        fixture.service.answer = Arrays.asList(new IdentifierSuggestion("name", "name", false), call);

        // Only the contributor registered for JAVA that is a JavaAssistContributor runs, on the
        // caret inside GREETER.
        List<LookupElement> items = fixture.complete("src/demo/Greeter.java", GREETER, JavaAssistContributor.class);

        // The recorder is new for this test, so index 0 is the first query made since the fixture
        // was built.
        ExecutableInvocationContext context = fixture.service.queries.get(0);
        assertEquals("na", context.getPrefix());
        assertEquals("java.lang.String", context.getResultType());
        assertEquals("upper", context.getResultName());
        // The scope maps each visible name to its type as text, with generic arguments spelled
        // out, and maps this to the enclosing class.
        IScope scope = context.getScope();
        assertEquals("greet", scope.getMethodName());
        assertEquals("java.lang.String", scope.getResolvedMethodReturnType());
        assertEquals("java.lang.String", scope.getAllReferences().get("name"));
        assertEquals(IScope.ReferenceKind.PARAMETER, scope.getReferenceKind("name"));
        assertEquals("java.lang.StringBuilder", scope.getAllReferences().get("text"));
        assertEquals(IScope.ReferenceKind.LOCAL, scope.getReferenceKind("text"));
        assertEquals("java.util.List<java.lang.String>", scope.getAllReferences().get("names"));
        assertEquals(IScope.ReferenceKind.FIELD, scope.getReferenceKind("count"));
        assertEquals("demo.Greeter", scope.getAllReferences().get("this"));
        // The variable being declared and the one declared after the caret are not offered as visible.
        assertFalse(scope.getAllReferences().containsKey("upper"));
        assertFalse(scope.getAllReferences().containsKey("after"));

        // Lookup strings keep the answer's order: the identifier first, then the call.
        assertEquals(Arrays.asList("name", "name.trim()"),
            items.stream().map(LookupElement::getLookupString).collect(Collectors.toList()));
        // A delta of 0 demands exact priorities: 8.0 for the first answer and 7.0 for the second,
        // so the host ranks the items in answer order.
        assertEquals(8.0, ((PrioritizedLookupElement<?>) items.get(0)).getPriority(), 0);
        assertEquals(7.0, ((PrioritizedLookupElement<?>) items.get(1)).getPriority(), 0);
        // Rendering fills the presentation, and its type text is the simple name of the call's
        // result type.
        LookupElementPresentation presentation = new LookupElementPresentation();
        items.get(1).renderElement(presentation);
        assertEquals("String", presentation.getTypeText());

        // The weigher is taken from the extension registry rather than built here, so its
        // registration is tested as well.
        CompletionWeigher weigher = (CompletionWeigher) registered("com.intellij.weigher", SmartAssistWeigher.class);
        // The contributor's item weighs true and a plain builder item weighs false.
        assertEquals(true, weigher.weigh(items.get(0), null));
        assertEquals(false, weigher.weigh(LookupElementBuilder.create("other"), (CompletionLocation) null));

        // The char filter decides what a typed character does while the lookup is open.
        CharFilter filter = (CharFilter) registered("com.intellij.lookup.charFilter", JavaAssistCharFilter.class);
        PsiFile file = fixture.psi("src/demo/Greeter.java");
        CharFilter.Result finish = CharFilter.Result.SELECT_ITEM_AND_FINISH_LOOKUP;
        // With the call item current, both ; and = select the item and close the lookup; the
        // prefix length 2 is that of na.
        assertSame(finish, filter.acceptChar(';', 2, lookup(file, items.get(1))));
        assertSame(finish, filter.acceptChar('=', 2, lookup(file, items.get(1))));
        // For the identifier item the filter returns null, which leaves the typed character to the
        // other filters.
        assertNull(filter.acceptChar(';', 2, lookup(file, items.get(0))));
    }

    @Test
    public void anAcceptedTypeIsInsertedWithItsImport() throws Exception {
        // The qualified name java.util.ArrayList comes first, and the short text ArrayList becomes
        // the lookup string.
        fixture.service.answer = Collections.singletonList(
            new IdentifierSuggestion("java.util.ArrayList", "ArrayList", true));
        LookupElement item = fixture.complete("src/demo/Lists.java", "package demo;\n\nclass Lists {\n"
            + "    Object make() {\n        return new Arr<caret>();\n    }\n}\n", JavaAssistContributor.class).get(0);

        // The host puts the item's text in place of the typed prefix, then lets the item insert the rest.
        Document document = fixture.editor.getDocument();
        // This is the offset of the typed prefix in the editor's document, which holds the file
        // text without the caret mark.
        int start = document.getText().indexOf("Arr");
        // The 3 is the length of Arr.
        document.replaceString(start, start + 3, item.getLookupString());
        // The commit brings the file's PSI up to the edited text before handleInsert works on it.
        PsiDocumentManager.getInstance(fixture.project).commitDocument(document);
        // The item's span starts at the prefix and runs over the 9 characters of ArrayList;
        // newline is the completion char.
        item.handleInsert(new InsertionContext(fixture.editor, fixture.psi("src/demo/Lists.java"), '\n', start,
            start + item.getLookupString().length()));
        // The import is placed right after the package line, and the rest of the text is
        // unchanged.
        assertEquals("package demo;\nimport java.util.ArrayList;\n\nclass Lists {\n"
            + "    Object make() {\n        return new ArrayList();\n    }\n}\n", document.getText());
    }

    /**
     * Switching the plugin off after the fixture is built is enough: no items come back and the
     * service is never queried.
     */
    @Test
    public void nothingIsAskedWhileTheAssistantIsDisabled() throws Exception {
        SmartAssistSettings.getInstance().setEnablePlugin(false);
        assertTrue(fixture.complete("src/demo/Greeter.java", GREETER, JavaAssistContributor.class).isEmpty());
        assertTrue(fixture.service.queries.isEmpty());
    }

    @Test
    public void constructorsAreOfferedForATypeStartingAMember() throws Exception {
        // The base class is in a file of its own, found as the host's index finds the project's classes.
        fixture.write("src/demo/Base.java", "package demo;\n"
            + "class Base {\n"
            + "    protected Base(String name, int size) { }\n"
            + "}\n");
        // This is the package header shared by the remaining sources.
        String base = "package demo;\n";
        List<LookupElement> items = fixture.complete("src/demo/Shape.java", base
            + "class Shape extends Base {\n    Sh<caret>\n}\n", OverrideConstructorContributor.class);
        // Each item's rendered text pairs a visibility with the class name; for the override it is
        // protected, as Base's constructor is.
        List<String> texts = items.stream().map(JavaAssistContributorTest::presentableText)
            .collect(Collectors.toList());
        // The base has no constructor without parameters, so no default constructor is offered beside the override.
        assertEquals(Collections.singletonList("protected Shape"), texts);
        LookupElementPresentation override = new LookupElementPresentation();
        items.get(0).renderElement(override);
        // The tail text lists the base constructor's parameters with their names, then the kind of
        // item.
        assertEquals("(String name, int size) {...} - override constructor", override.getTailText());

        // Plain declares no superclass and no constructor, so it gets one item, rendered as public
        // Plain.
        items = fixture.complete("src/demo/Plain.java", "package demo;\nclass Plain {\n    Pl<caret>\n}\n",
            OverrideConstructorContributor.class);
        assertEquals(Collections.singletonList("public Plain"),
            items.stream().map(JavaAssistContributorTest::presentableText).collect(Collectors.toList()));

        // A class that already has a constructor without parameters gets none; nor does a lower-case prefix.
        assertTrue(fixture.complete("src/demo/Box.java", base
            + "class Box extends Base {\n    Box() { super(\"\", 0); }\n    Bo<caret>\n}\n",
            OverrideConstructorContributor.class)
            .isEmpty());
        assertTrue(fixture.complete("src/demo/Cup.java", base
            + "class Cup extends Base {\n    cu<caret>\n}\n", OverrideConstructorContributor.class).isEmpty());
    }

    @Test
    public void nullityAndVisibilityFollowTheCodeBeforeThePosition() throws Exception {
        // The names mark0, mark1 and mark2 are unresolved and serve only as positions for leaf
        // lookups.
        PsiFile file = fixture.write("src/demo/Checks.java", "package demo;\n"
            + "import java.util.ArrayList;\n"
            + "import java.util.List;\n"
            + "class Checks {\n"
            + "    int first = 1;\n"
            + "    int second = mark0;\n"
            + "    int third;\n"
            + "    void check(String a, String b, Object o) {\n"
            + "        String c = null;\n"
            + "        final String d = \"x\";\n"
            + "        List<String> fresh = new ArrayList<>();\n"
            + "        List<String> used = new ArrayList<>();\n"
            + "        used.add(a);\n"
            + "        if (a != null) {\n"
            + "            if (b == null) {\n"
            + "                mark1();\n"
            + "            } else {\n"
            + "                mark2();\n"
            + "            }\n"
            + "        }\n"
            + "        int later = 2;\n"
            + "    }\n"
            + "}\n");
        // At mark1, a has been checked non-null and b has been checked null.
        PsiElement mark1 = leaf(file, "mark1");
        Map<String, Nullity> nullity = NullityInfoUtil.getNullityInformation(mark1);
        // The expected values come from what happens before mark1. a, checked != null, is NOTNULL;
        // b, in the == null branch, is NULL; c, initialised to null, is NULL; d, a final String
        // set from a literal, is NOTNULL; o, never checked, is UNKNOWN.
        assertEquals(Nullity.NOTNULL, nullity.get("a"));
        assertEquals(Nullity.NULL, nullity.get("b"));
        assertEquals(Nullity.NULL, nullity.get("c"));
        assertEquals(Nullity.NOTNULL, nullity.get("d"));
        assertEquals(Nullity.UNKNOWN, nullity.get("o"));
        // In the else branch of the same check, b is NOTNULL.
        assertEquals(Nullity.NOTNULL, NullityInfoUtil.getNullityInformation(leaf(file, "mark2")).get("b"));

        // At mark1 the visible variables are the parameters, the locals declared before it and
        // every field of the class.
        List<String> visible = names(VariableUtil.getVariablesVisibleAt(mark1));
        assertTrue(visible.containsAll(
            Arrays.asList("a", "b", "o", "c", "d", "fresh", "used", "first", "second", "third")));
        // later is declared after the outer if, so it is not yet visible at mark1.
        assertFalse(visible.contains("later"));
        // In a field's initializer, that field and the ones after it are not visible yet.
        assertEquals(Collections.singletonList("first"),
            names(VariableUtil.getVariablesVisibleAt(leaf(file, "mark0"))));
        // Given the outermost if around mark1, getVariablesAfter returns only the declaration that
        // follows that statement in the method body.
        assertEquals(Collections.singletonList("later"), names(VariableUtil.getVariablesAfter(
            PsiTreeUtil.getTopmostParentOfType(mark1, PsiIfStatement.class))));
        // A collection made with new and not used through a qualified call since is brand new.
        assertEquals(Collections.singletonList("fresh"), VariableUtil.getBrandNewVars(mark1));
    }

    /**
     * Returns the leaf at the first occurrence of the text, so each marker name must appear only
     * once in the file.
     */
    private static PsiElement leaf(PsiFile file, String text) {
        return file.findElementAt(file.getText().indexOf(text));
    }

    private static List<String> names(List<? extends PsiVariable> variables) {
        return variables.stream().map(PsiVariable::getName).collect(Collectors.toList());
    }

    /**
     * Returns the item text that the lookup would show after rendering.
     */
    private static String presentableText(LookupElement element) {
        LookupElementPresentation presentation = new LookupElementPresentation();
        element.renderElement(presentation);
        return presentation.getItemText();
    }

    /**
     * Returns the first instance registered at the extension point that has the given type, and
     * fails the test when there is none.
     */
    private static Object registered(String point, Class<?> type) {
        for (ExtensionsAreaImpl.Registered registered : ExtensionsAreaImpl.getRegistered(point)) {
            if (type.isInstance(registered.instance)) {
                return registered.instance;
            }
        }
        throw new AssertionError("not registered: " + type.getName());
    }

    /**
     * A minimal Lookup for the char filter: it gives the file, one current item and a one-item
     * list, and it ignores listeners.
     */
    private static Lookup lookup(PsiFile file, LookupElement current) {
        return new Lookup() {
            @Override
            public PsiFile getPsiFile() {
                return file;
            }

            @Override
            public LookupElement getCurrentItem() {
                return current;
            }

            @Override
            public List<LookupElement> getItems() {
                return Collections.singletonList(current);
            }

            @Override
            public void addLookupListener(LookupListener listener) {
            }
        };
    }
}
