/*
 * Checks the HarmonyOS test run-configuration producer against a project fixture whose entry
 * module holds one ohosTest Java class with a test method and a private helper. Each test finds
 * the producer among the registered run-configuration producer extensions, builds a
 * ConfigurationContext from a PSI element and asks the producer for a configuration. The fixture
 * is written and synced before every test and closed after it. The cases are a test class, a
 * helper method inside it, a class under main sources that must yield nothing, and a JS test file
 * where the caret sits on an assertion.
 */
package com.huawei.ohostest.testartifacts.instrumented;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.harmony.HarmonyProjectFixture;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.ConfigurationFromContext;
import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** "Run 'MainAbilityTest'" on a class of the module's ohosTest sources makes a HarmonyOS test configuration. */
public class HarmonyTestConfigurationProducerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HarmonyProjectFixture fixture;

    @Before
    public void open() throws Exception {
        // Each test gets a fresh fixture in the rule's own temporary folder, so it starts from its
        // own files.
        fixture = new HarmonyProjectFixture(tmp.getRoot().toPath());
        fixture.write("entry/src/ohosTest/java/com/example/demo/MainAbilityTest.java", "package com.example.demo;\n\n"
            + "import org.junit.Test;\n\npublic class MainAbilityTest {\n    @Test\n    public void testName() {\n"
            + "    }\n\n    private String label() {\n        return \"demo\";\n    }\n}\n");
        // The sync runs after the write, so the test class is already in the module when it is
        // synced.
        fixture.sync();
    }

    @After
    public void close() {
        fixture.close();
    }

    private PsiClass firstClass(String path) {
        // Index 0 means the file must declare at least one class, or the array access throws.
        return ((PsiJavaFile) PsiManager.getInstance(fixture.project).findFile(fixture.vfile(path))).getClasses()[0];
    }

    private HarmonyTestConfigurationProducer producer() {
        // Picks the first registered producer of exactly this type; get() throws if none is
        // registered, which fails the test at once.
        return (HarmonyTestConfigurationProducer) RunConfigurationProducer.EP_NAME.getExtensionList().stream()
            .filter(candidate -> candidate instanceof HarmonyTestConfigurationProducer).findFirst().get();
    }

    private ConfigurationFromContext produce(String path) {
        // The context is built on the class element itself, as when the run action is used on a
        // class declaration.
        return producer().createConfigurationFromContext(new ConfigurationContext(firstClass(path)));
    }

    @Test
    public void aTestClassGetsItsConfigurationAndAMainClassNone() {
        HarmonyTestRunConfiguration configuration = (HarmonyTestRunConfiguration)
            produce("entry/src/ohosTest/java/com/example/demo/MainAbilityTest.java").getConfiguration();
        assertEquals(HarmonyTestRunConfiguration.TEST_CLASS, configuration.TESTING_TYPE);
        assertEquals("com.example.demo.MainAbilityTest", configuration.CLASS_NAME);
        assertEquals("entry", configuration.getConfigurationModule().getModule().getName());
        // A class under src/main is not a test source, so the producer gives back no configuration
        // at all.
        assertNull(produce("entry/src/main/java/com/example/demo/MainAbility.java"));
    }

    @Test
    public void theClassConfigurationMadeInAHelperMethodIsFoundThereAgain() {
        PsiMethod helper = firstClass("entry/src/ohosTest/java/com/example/demo/MainAbilityTest.java")
            .findMethodsByName("label", false)[0];
        // The context sits on a private helper, not on a test method, yet the producer still makes
        // a class-level configuration, and that configuration must then be recognized as coming
        // from this same context.
        ConfigurationContext context = new ConfigurationContext(helper);
        HarmonyTestRunConfiguration configuration = (HarmonyTestRunConfiguration)
            producer().createConfigurationFromContext(context).getConfiguration();
        assertEquals(HarmonyTestRunConfiguration.TEST_CLASS, configuration.TESTING_TYPE);
        assertTrue(producer().isConfigurationFromContext(configuration, context));
    }

    @Test
    public void aJsTestIsNamedByItsTestCallWhenTheCaretIsOnAnAssertionInItsBody() throws Exception {
        String js = "describe('demo', function () {\n    it('addsNumbers', 0, function () {\n"
            + "        expect(1).assertEqual(2)\n    })\n})\n";
        fixture.write("entry/src/ohosTest/js/default/test/Demo.test.js", js);
        // findElementAt takes the character offset of "assertEqual" in the JS text, so the leaf
        // element is that call's name inside the it(...) callback, which is itself nested in
        // describe.
        PsiElement assertion = PsiManager.getInstance(fixture.project)
            .findFile(fixture.vfile("entry/src/ohosTest/js/default/test/Demo.test.js")).findElementAt(js.indexOf("assertEqual"));
        HarmonyTestRunConfiguration configuration = (HarmonyTestRunConfiguration)
            producer().createConfigurationFromContext(new ConfigurationContext(assertion)).getConfiguration();
        // The file name without its .js extension stands as the class name, and the first argument
        // of the enclosing it call as the method name.
        assertEquals("Demo.test", configuration.CLASS_NAME);
        assertEquals("addsNumbers", configuration.METHOD_NAME);
    }
}
