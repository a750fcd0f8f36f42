/*
 * Checks that the bundled privacy statement matches its downloaded copy and is told apart from the
 * user agreement, then runs both Help menu actions and asserts the application is still alive.
 */
package com.huawei.deveco.common.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.common.GrsStandIn;
import com.huawei.deveco.common.login.action.PrivacyPolicyAction;
import com.huawei.deveco.common.login.action.UserAgreementAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.serviceContainer.ComponentManagerImpl;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The privacy documents are shown from the Help menu too, where closing them leaves the IDE running
 * (the consent at start-up: PrivacyConsentStartTest).
 */
public class PrivacyConsentTest {
    @BeforeClass
    public static void setUp() throws Exception {
        // Started once for the class, before any document is fetched.
        GrsStandIn.start();
    }

    @Test
    public void helpMenuShowsTheDocumentsAndKeepsTheIdeRunning() throws Exception {
        // Resets the cache to the bundled version, so the latest document and the downloaded copy
        // compare against the same text.
        UserAgreement.updateCachedContentToLatestBundledVersion();
        UserAgreement.Document latest = UserAgreement.getLatestPrivacyStatementDocument();
        File copy = UserAgreement.downloadLatestPrivacyStatement(new UserAgreement().getLatestPrivacyStatementVersion());
        assertEquals(latest.getText(), new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        assertTrue(latest.isPrivacyPolicy());
        assertFalse(UserAgreement.getLatestUserAgreementDocument().isPrivacyPolicy());

        // A Help menu event whose data context answers null for every key.
        AnActionEvent event = AnActionEvent.createFromDataContext("HelpMenu", null, dataId -> null);
        new PrivacyPolicyAction().actionPerformed(event);
        new UserAgreementAction().actionPerformed(event);
        // The application must still be alive after both actions.
        assertFalse(((ComponentManagerImpl) ApplicationManager.getApplication()).isDisposed());
    }
}
