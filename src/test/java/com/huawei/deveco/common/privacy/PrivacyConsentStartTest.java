package com.huawei.deveco.common.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intellij.ide.ApplicationInitializedListener;
import com.intellij.ide.plugins.PluginDescriptorLoader;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.serviceContainer.ComponentManagerImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.file.Paths;

/**
 * The consent at start-up: the IDE goes on only once the current privacy statement is accepted, which its config
 * folder keeps from one start to the next.
 */
public class PrivacyConsentStartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test(timeout = 120000)
    public void theIdeExitsUnlessTheCurrentStatementIsAccepted() throws Exception {
        // The test run accepted the current statement in its config folder: the next start there opens the project.
        // In a config folder where nobody accepted it, the dialog asks, and with no screen that counts as cancelled.
        String project = folder.newFolder("project").getPath();
        assertEquals(0, startExampleHost(System.getProperty("idea.config.path"), project));
        assertEquals(11, startExampleHost(folder.newFolder("config").getPath(), project));

        // The test run accepted the current statement, so loading the plug-in goes on.
        new PluginDescriptorLoader((kind, name, outcome) -> { }).load();
        ComponentManagerImpl application = (ComponentManagerImpl) ApplicationManager.getApplication();
        assertFalse(application.isDisposed());

        // Only an older statement was accepted: the dialog asks again, and with no screen to show it on it
        // counts as cancelled, which exits the IDE.
        UserAgreement.Document shown = PrivacyUtil.isCivilVersion() ? UserAgreement.getLatestDocument()
            : UserAgreement.getOverseasDocument();
        UserAgreement.setAccepted("privacy", shown.getVersion() - 1);
        for (Object listener : ExtensionsAreaImpl.getInstances("com.intellij.applicationInitializedListener")) {
            if (listener instanceof PrivacyConsentInitializedListener) {
                ((ApplicationInitializedListener) listener).componentsInitialized();
            }
        }
        assertTrue(application.isDisposed());
    }

    private int startExampleHost(String configFolder, String project) throws Exception {
        return new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-Djava.awt.headless=true", "-Didea.config.path=" + configFolder,
            "-Didea.system.path=" + folder.newFolder().getPath(), "-cp", System.getProperty("java.class.path"),
            "PluginHost", project).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD)
            .start().waitFor();
    }
}
