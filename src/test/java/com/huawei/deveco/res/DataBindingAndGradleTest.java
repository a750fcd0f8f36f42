/*
 * Checks two features: the data-binding expression language and module names in build.gradle.
 * Parser tests build in-memory files with expression and inspect their PSI tree. The completion
 * test edits the open layout's document, commits it and drains the UI queue before finding the
 * injected element at the caret. The Gradle tests complete or resolve inside a rewritten build
 * script. The first Gradle test adds modules to the same folder and rebuilds the fixture. Each
 * test starts with a new ResFixture.
 */
package com.huawei.deveco.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.res.databind.lang.DbFile;
import com.huawei.deveco.res.databind.lang.DbFileType;
import com.huawei.deveco.res.databind.lang.psi.PsiDbFunctionRefExpr;
import com.huawei.deveco.res.databind.lang.psi.PsiDbRefExpr;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.List;

import javax.swing.SwingUtilities;

/** The data-binding language (file type, parser, PSI, injection, completion) and the Gradle module-name completion. */
public class DataBindingAndGradleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ResFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new ResFixture(folder.getRoot().toPath());
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /**
     * The file type is passed in, so the text is parsed as a data-binding expression without being
     * written to disk.
     */
    private PsiFile expression(String text) {
        return PsiFileFactory.getInstance(fixture.project).createFileFromText("expr.hos_data_binding",
            DbFileType.INSTANCE, text);
    }

    @Test
    public void expressionsAreParsedIntoReferencesAndCalls() {
        // "a::b" parses to a function reference whose qualifier is getExpr and whose name is
        // getId.
        PsiFile file = expression("handler::onClick");
        assertTrue(file instanceof DbFile);
        PsiDbFunctionRefExpr method = PsiTreeUtil.findChildOfType(file, PsiDbFunctionRefExpr.class);
        assertNotNull(method);
        assertEquals("onClick", method.getId().getText());
        assertEquals("handler", method.getExpr().getText());

        // In a call, the reference node spans only the callee "user.getName", without the
        // parentheses.
        PsiDbRefExpr callee = PsiTreeUtil.findChildOfType(expression("user.getName()"), PsiDbRefExpr.class);
        assertEquals("user.getName", callee.getText());

        PsiDbRefExpr field = PsiTreeUtil.findChildOfType(expression("user.name"), PsiDbRefExpr.class);
        assertNotNull(field);
        assertEquals("name", field.getId().getText());
        // A plain field access parses with no error nodes, while "user..name" yields at least one.
        assertEquals(0, PsiTreeUtil.findChildrenOfType(expression("user.name"), PsiErrorElement.class).size());
        assertTrue(PsiTreeUtil.findChildrenOfType(expression("user..name"), PsiErrorElement.class).size() > 0);
    }

    @Test
    public void membersOfABindingVariableComplete() throws Exception {
        // The class that the binding variable below names; its members are the expected variants.
        fixture.write("entry/src/main/java/com/example/demo/User.java", ResFixture.USER_JAVA);
        // By the time a layout is edited the IDE has loaded the module's resources and parsed the open layout.
        ResourceRepositoryManager.getModuleResources(fixture.module());
        PsiFile layout = fixture.psi("entry/src/main/resources/base/layout/ability_main.xml");
        // Asking for the node makes the layout's syntax tree get built.
        layout.getNode();
        // Typed: a user variable, and "${user." in a text, where completion puts its dummy identifier at the caret.
        Document document = PsiDocumentManager.getInstance(fixture.project).getDocument(layout);
        // The replace relies on LAYOUT_XML holding this Text line exactly. Without it, nothing is
        // inserted and the dummy identifier is not found.
        document.setText(ResFixture.LAYOUT_XML.replace("  <Text ohos:id=\"$+id:title\" ohos:text=\"$string:app_name\"/>",
            "  <binddata>\n    <variable name=\"user\" class=\"com.example.demo.User\"/>\n  </binddata>\n"
            + "  <Text ohos:text=\"${user." + CompletionUtil.DUMMY_IDENTIFIER + "}\"/>"));
        // Committing brings the PSI in line with the document, so the injection is found in the
        // new text.
        PsiDocumentManager.getInstance(fixture.project).commitDocument(document);
        // The resources follow the change on the UI thread.
        SwingUtilities.invokeAndWait(() -> { });
        // The host offset of the dummy identifier maps to an element inside the injected
        // data-binding file.
        PsiElement position = InjectedLanguageManager.getInstance(fixture.project)
            .findInjectedElementAt(layout, layout.getText().indexOf(CompletionUtil.DUMMY_IDENTIFIER));
        List<String> variants = ResFixture.complete("HarmonyDataBinding", position,
            position.getTextRange().getStartOffset(), "");
        // containsAll rather than equals, so other variants may also appear; methods show with
        // "()".
        assertTrue(variants.toString(), variants.containsAll(List.of("nickname", "name", "reset()")));
    }

    /** Completes at the caret of a module's build.gradle with the Groovy completion contributors plugin.xml registers. */
    private List<String> completeBuildScript(String module, String textWithCaret) throws Exception {
        // The marker's index is taken before it is removed, so it equals the caret offset in the
        // written text.
        int caret = textWithCaret.indexOf("<caret>");
        fixture.rewrite(module + "/build.gradle", textWithCaret.replace("<caret>", ""));
        PsiFile script = fixture.psi(module + "/build.gradle");
        return ResFixture.complete("Groovy", script.findElementAt(caret), caret, "");
    }

    /**
     * Adds a module folder with a build script and a config.json whose moduleType and moduleName
     * are swapped in. This relies on CONFIG_JSON holding exactly those two pairs.
     */
    private void module(String name, String moduleType) throws Exception {
        fixture.write(name + "/build.gradle", "// module\n");
        fixture.write(name + "/src/main/config.json", ResFixture.CONFIG_JSON.replace("\"moduleType\": \"entry\"",
            "\"moduleType\": \"" + moduleType + "\"").replace("\"moduleName\": \"entry\"", "\"moduleName\": \"" + name + "\""));
    }

    @Test
    public void moduleNamesCompleteInBuildScripts() throws Exception {
        // The fixture is closed before the modules are written and built again afterwards on the
        // same folder, so the new fixture starts with pay and lib already on disk.
        fixture.close();
        module("pay", "feature");
        module("lib", "har");
        fixture = new ResFixture(folder.getRoot().toPath());
        // A feature module's entry dependency offers the entry modules; a plain dependency offers the HAR modules.
        assertEquals(List.of(":entry"),
            completeBuildScript("pay", "dependencies {\n    entryImplementation project(':<caret>')\n}\n"));
        // A plain implementation dependency offers only the har module: not the feature module,
        // and not entry itself.
        assertEquals(List.of(":lib"),
            completeBuildScript("entry", "dependencies {\n    implementation project(':<caret>')\n}\n"));
    }

    @Test
    public void moduleNamesInBuildScriptsReferToTheModulesFolder() throws Exception {
        fixture.rewrite("entry/build.gradle", "dependencies {\n    implementation project(':entry')\n}\n");
        PsiFile script = fixture.psi("entry/build.gradle");
        // The reference starts at the colon of ":entry" and resolves to the module's folder as a
        // PsiDirectory.
        PsiReference reference = script.findReferenceAt(script.getText().indexOf(":entry"));
        assertEquals(fixture.vfile("entry"), ((PsiDirectory) reference.resolve()).getVirtualFile());
    }
}
