package com.huawei.histudio.zidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.histudio.HistudioFixture;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolderImpl;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ZIDL: the interface annotator and its fix, the interface line marker, and when the New IDL File action shows.
 */
public class ZidlTest {
    /**
     * Offsets used below: interface com.example.Foo starts at 13, the name Foo at 35 and IBar at
     * 107. The leading comment mentions IFoo but never Foo followed by a brace, so indexOf finds
     * the declaration.
     */
    private static final String IDL = "// IFoo.idl\n\ninterface com.example.Foo {\n"
        + "    void serviceMethod1([in] int anInt);\n}\n\ninterface com.example.IBar {\n}\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HistudioFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new HistudioFixture(folder.getRoot().toPath());
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void warnsOfInterfaceNamesWithoutTheIPrefixAndFixesThem() throws Exception {
        // The file is written under the idl source folder, in a com/example path matching the
        // interfaces' package.
        PsiFile file = fixture.psi(fixture.write("entry/src/main/idl/com/example/Foo.idl", IDL));
        // The extension is looked up by extension point and language id and cast to the interface
        // the test calls.
        Annotator annotator = (Annotator) HistudioFixture.forLanguage("com.intellij.annotator", "ZIDL");
        AnnotationHolderImpl holder = new AnnotationHolderImpl();
        // Each element becomes the holder's current element just before annotate is called on it,
        // so each annotation is made while its element is current.
        walk(file, element -> {
            holder.setCurrentElement(element);
            annotator.annotate(element, holder);
        });

        // Only Foo is flagged; IBar already carries the prefix.
        assertEquals(1, holder.size());
        Annotation annotation = holder.get(0);
        assertEquals("Interface name should be prefixed by 'I'", annotation.getMessage());
        // The warning starts at 13, the interface keyword, not at the name at 35.
        assertEquals(IDL.indexOf("interface com.example.Foo"), annotation.getStartOffset());
        IntentionAction fix = annotation.getQuickFixes().get(0);
        // The fix edits the file, so it runs inside a write command; no editor is passed.
        WriteCommandAction.runWriteCommandAction(fixture.project(), () -> fix.invoke(fixture.project(), null, file));
        Document document = PsiDocumentManager.getInstance(fixture.project()).getDocument(file);
        // After the fix, the declaration reads com.example.IFoo.
        assertTrue(document.getText().contains("interface com.example.IFoo {"));
    }

    @Test
    public void marksEachInterfaceNameInTheGutter() throws Exception {
        PsiFile file = fixture.psi(fixture.write("entry/src/main/idl/com/example/Foo.idl", IDL));
        LineMarkerProvider provider =
            (LineMarkerProvider) HistudioFixture.forLanguage("com.intellij.codeInsight.lineMarkerProvider", "ZIDL");
        List<Integer> offsets = new ArrayList<>();
        walk(file, element -> {
            // Elements without a marker return null and are skipped.
            LineMarkerInfo<?> info = provider.getLineMarkerInfo(element);
            if (info != null) {
                offsets.add(info.getStartOffset());
                assertEquals(ZidlIcons.INTERFACE, info.getIcon());
            }
        });
        // The pre-order walk visits elements in document order, so the list is [35, 107]: one
        // marker on each interface name, the prefixed one included.
        assertEquals(List.of(IDL.indexOf("Foo {"), IDL.indexOf("IBar")), offsets);
    }

    @Test
    public void newIdlFileShowsForModulesButLiteDeviceOnes() throws Exception {
        Path config = fixture.write("entry/src/main/config.json",
            "{\"module\": {\"package\": \"com.example.demo\", \"deviceType\": [\"phone\"]}}");
        // The event carries the module and, as the selected file, the main source folder.
        AnActionEvent event = fixture.perform("HiStudio.NewZidlFile", LangDataKeys.MODULE, fixture.module(),
            LangDataKeys.VIRTUAL_FILE, fixture.file(config.getParent()));
        assertTrue(event.getPresentation().isVisible());
        // Headless, the name dialog is cancelled: no file is made.
        assertFalse(Files.exists(config.getParent().resolve("idl")));

        fixture.write("entry/src/main/config.json",
            "{\"module\": {\"package\": \"com.example.demo\", \"deviceType\": [\"phone\", \"liteWearable\"]}}");
        // One lite device type in the list, next to phone, is enough to hide the action.
        event = fixture.perform("HiStudio.NewZidlFile", LangDataKeys.MODULE, fixture.module());
        assertFalse(event.getPresentation().isVisible());

        // A module that names no deviceType is no lite device module.
        fixture.write("entry/src/main/config.json", "{\"module\": {\"package\": \"com.example.demo\"}}");
        // The event carries only the module this time, with no selected file.
        event = fixture.perform("HiStudio.NewZidlFile", LangDataKeys.MODULE, fixture.module());
        assertTrue(event.getPresentation().isVisible());
    }

    /**
     * Pre-order walk: the element first, then each child subtree from the first sibling to the
     * last. The recursion depth equals the tree depth.
     */
    private static void walk(PsiElement element, java.util.function.Consumer<PsiElement> visitor) {
        visitor.accept(element);
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            walk(child, visitor);
        }
    }
}
