package com.huawei.deveco.common.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intellij.ide.ApplicationInitializedListener;
import com.intellij.ide.plugins.PluginDescriptorLoader;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.serviceContainer.ComponentManagerImpl;

import org.junit.Test;

/** The consent at start-up: the IDE goes on only once the current privacy statement is accepted. */
public class PrivacyConsentStartTest {
    @Test
    public void theIdeExitsUnlessTheCurrentStatementIsAccepted() throws Exception {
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
}
