/*
 * Checks where the Create Test intention is available and what it writes. open builds a project
 * from HarmonyProjectFixture, adds a test class under entry/src/ohosTest/java and syncs; close
 * releases the project after each test. The test takes the registered action from the intention
 * extensions, checks it on three elements, answers its dialog through a UI interceptor, invokes it
 * and reads the file it created.
 */
package com.huawei.ohostest.config;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.harmony.HarmonyProjectFixture;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.ui.UiInterceptors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.file.Files;

/**
 * "Create Test" is offered on the name of a class in the module's main sources, not on test classes, and writes the
 * test into the module's HarmonyOS test sources.
 */
public class OhosCreateTestActionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HarmonyProjectFixture fixture;

    @Before
    public void open() throws Exception {
        fixture = new HarmonyProjectFixture(tmp.getRoot().toPath());
        // The root folder of the test sources is created before the test file is written into it.
        Files.createDirectories(fixture.dir.resolve("entry/src/ohosTest/java"));
        fixture.write("entry/src/ohosTest/java/com/example/demo/MainAbilityTest.java", "package com.example.demo;\n\n"
            + "import org.junit.Test;\n\npublic class MainAbilityTest {\n    @Test\n    public void testName() {\n"
            + "    }\n}\n");
        // The sync comes after the write, so the synced project includes the test class.
        fixture.sync();
    }

    @After
    public void close() {
        fixture.close();
    }

    private PsiClass psiClass(String path) {
        // Returns the first top-level class of the Java file at a path relative to the project.
        return ((PsiJavaFile) PsiManager.getInstance(fixture.project).findFile(fixture.vfile(path))).getClasses()[0];
    }

    @Test
    public void offeredOnAMainClassNameOnlyAndWritesItsTest() throws Exception {
        // The action is taken from the registered intention extensions, so the test checks the
        // instance the plug-in registers.
        OhosCreateTestAction action = ExtensionsAreaImpl.getInstances("com.intellij.intentionAction").stream()
            .filter(OhosCreateTestAction.class::isInstance).map(OhosCreateTestAction.class::cast).findFirst().get();
        PsiClass main = psiClass("entry/src/main/java/com/example/demo/MainAbility.java");
        // The action is offered on the class name but not on the opening brace of the same class.
        assertTrue(action.isAvailable(fixture.project, null, main.getNameIdentifier()));
        assertFalse(action.isAvailable(fixture.project, null, main.getLBrace()));
        PsiClass test = psiClass("entry/src/ohosTest/java/com/example/demo/MainAbilityTest.java");
        // It is not offered on the name of a class under the test sources either.
        assertFalse(action.isAvailable(fixture.project, null, test.getNameIdentifier()));
        // The dialog that asks for the test's name and methods is answered with OK, as it comes.
        UiInterceptors.register(new UiInterceptors.UiInterceptor<>(OhosCreateTestDialog.class) {
            @Override
            protected void doIntercept(OhosCreateTestDialog dialog) {
                dialog.close(DialogWrapper.OK_EXIT_CODE);
            }
        });
        action.invoke(fixture.project, null, main.getNameIdentifier());
        // The new file sits in the same package under the ohosTest sources and is named after the
        // class with OhosTest added.
        String made = new String(Files.readAllBytes(
            fixture.dir.resolve("entry/src/ohosTest/java/com/example/demo/MainAbilityOhosTest.java")), UTF_8);
        assertTrue(made, made.startsWith("package com.example.demo;"));
        assertTrue(made, made.contains("public class MainAbilityOhosTest {"));
        // With the dialog accepted as it comes, one test method is generated, named test followed
        // by the class name.
        assertTrue(made, made.contains("public void testMainAbility() {"));
    }
}
