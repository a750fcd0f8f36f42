/*
 * Checks that the plug-in takes over JUnit for local unit tests of a HarmonyOS module. The stock
 * JUnit configuration type and producer must be replaced by HarmonyOS ones, a test class must get
 * a HarmonyJUnitConfiguration, and an unresolved Test annotation must be offered from the
 * HarmonyJUnit4 library. Each test opens a fresh HarmonyProjectFixture and closes it afterwards;
 * only the configuration test writes a source file and syncs.
 */
package com.huawei.ohostest.junit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.harmony.HarmonyProjectFixture;
import com.huawei.ohostest.testartifacts.junit.HarmonyJUnitConfiguration;
import com.huawei.ohostest.testartifacts.junit.HarmonyJUnitConfigurationProducer;
import com.huawei.ohostest.testartifacts.junit.HarmonyJUnitConfigurationType;
import com.intellij.codeInsight.daemon.quickFix.ExternalLibraryResolver;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.junit.JUnitConfigurationProducer;
import com.intellij.execution.junit.JUnitConfigurationType;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.ThreeState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Local unit tests of a HarmonyOS module run as HarmonyOS JUnit, against the HarmonyJUnit library. */
public class LocalUnitTestsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HarmonyProjectFixture fixture;

    @Before
    public void open() throws Exception {
        fixture = new HarmonyProjectFixture(tmp.getRoot().toPath());
    }

    @After
    public void close() {
        fixture.close();
    }

    @Test
    public void theStockJUnitKindsGiveWayToTheHarmonyOsOnes() {
        // The JUnit plug-in registered its kinds before this plug-in loaded; UnitTestComponent replaced them.
        assertFalse(ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList().stream()
            .anyMatch(type -> type.getClass() == JUnitConfigurationType.class));
        assertTrue(ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList().stream()
            .anyMatch(type -> type instanceof HarmonyJUnitConfigurationType));
        // Producers are checked the same way: exact class for the stock one, instanceof for the
        // HarmonyOS one.
        assertFalse(RunConfigurationProducer.EP_NAME.getExtensionList().stream()
            .anyMatch(producer -> producer.getClass() == JUnitConfigurationProducer.class));
        assertTrue(RunConfigurationProducer.EP_NAME.getExtensionList().stream()
            .anyMatch(producer -> producer instanceof HarmonyJUnitConfigurationProducer));
    }

    @Test
    public void aLocalTestClassGetsAHarmonyOsJUnitConfiguration() throws Exception {
        // The class is written under entry/src/test/java, the module's local unit test folder, and
        // a sync follows so the project sees it.
        fixture.write("entry/src/test/java/com/example/demo/MainAbilityUnitTest.java", "package com.example.demo;\n\n"
            + "import org.junit.Test;\n\npublic class MainAbilityUnitTest {\n    @Test\n    public void onStart() {\n"
            + "    }\n}\n");
        fixture.sync();
        PsiJavaFile file = (PsiJavaFile) PsiManager.getInstance(fixture.project).findFile(
            fixture.vfile("entry/src/test/java/com/example/demo/MainAbilityUnitTest.java"));
        // The HarmonyOS producer is picked from the registered list rather than created anew.
        RunConfigurationProducer<?> producer = RunConfigurationProducer.EP_NAME.getExtensionList().stream()
            .filter(candidate -> candidate instanceof HarmonyJUnitConfigurationProducer).findFirst().get();
        // The context is the file's first class; the chained getConfiguration would fail if the
        // producer gave no configuration for it.
        RunConfiguration configuration = producer.createConfigurationFromContext(
            new ConfigurationContext(file.getClasses()[0])).getConfiguration();
        assertTrue(configuration instanceof HarmonyJUnitConfiguration);
        // The configuration is named after the test class.
        assertEquals("MainAbilityUnitTest", configuration.getName());
    }

    @Test
    public void aMissingJUnitAnnotationIsOfferedFromHarmonyJUnit() {
        ExternalLibraryResolver resolver = ExternalLibraryResolver.EP_NAME.getExtensionList().stream()
            .filter(candidate -> candidate instanceof HarmonyExternalLibraryResolver).findFirst().get();
        // ThreeState.YES marks Test as used as an annotation, which gives org.junit.Test from the
        // HarmonyJUnit4 library.
        ExternalLibraryResolver.ExternalClassResolveResult result =
            resolver.resolveClass("Test", ThreeState.YES, fixture.module());
        assertEquals("org.junit.Test", result.getQualifiedClassName());
        assertEquals("HarmonyJUnit4", result.getLibrary().getPresentableName());
        // With UNSURE the resolver offers nothing, and it resolves no package, not even
        // org.junit.runner.
        assertNull(resolver.resolveClass("Test", ThreeState.UNSURE, fixture.module()));
        assertNull(resolver.resolvePackage("org.junit.runner"));
    }
}
