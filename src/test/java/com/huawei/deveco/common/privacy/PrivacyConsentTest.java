package com.huawei.deveco.common.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.common.GrsStandIn;
import com.huawei.deveco.common.login.action.PrivacyPolicyAction;
import com.huawei.deveco.common.login.action.UserAgreementAction;
import com.intellij.ide.Prefs;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.serviceContainer.ComponentManagerImpl;

import org.junit.BeforeClass;
import org.junit.Test;

import java.awt.HeadlessException;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The privacy consent is asked at start-up until the current statement is accepted; the documents
 * are also shown from the Help menu. Under a headless run the dialogs get as far as measuring the
 * screen, which fails: that failure marks a dialog being shown.
 */
public class PrivacyConsentTest {
    @BeforeClass
    public static void setUp() throws Exception {
        GrsStandIn.start();
    }

    @Test
    public void consentIsAskedUntilTheCurrentStatementIsAccepted() {
        UserAgreement.Document latest = UserAgreement.getLatestDocument();
        Prefs.remove(UserAgreement.getAcceptedKey("privacy", "accepted_version"));
        RecordingLogger log = new RecordingLogger();
        PrivacyUtil.showUserAgreementAndConsentsIfNeeded(log);
        assertEquals(1, log.warnings.size());
        assertTrue(log.warnings.get(0).getCause() instanceof HeadlessException);

        UserAgreement.setAccepted("privacy", latest.getVersion() - 1);
        assertFalse(latest.isAccepted());
        UserAgreement.setAccepted("privacy", latest.getVersion());
        assertEquals(String.valueOf(latest.getVersion()), Prefs.get("Huawei.privacy_policy.accepted_version", ""));
        RecordingLogger again = new RecordingLogger();
        PrivacyUtil.showUserAgreementAndConsentsIfNeeded(again);
        assertEquals(0, again.warnings.size());
    }

    @Test
    public void helpMenuShowsTheDocumentsAndKeepsTheIdeRunning() throws Exception {
        UserAgreement.updateCachedContentToLatestBundledVersion();
        UserAgreement.Document latest = UserAgreement.getLatestPrivacyStatementDocument();
        File copy = UserAgreement.downloadLatestPrivacyStatement(new UserAgreement().getLatestPrivacyStatementVersion());
        assertEquals(latest.getText(), new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        assertTrue(latest.isPrivacyPolicy());
        assertFalse(UserAgreement.getLatestUserAgreementDocument().isPrivacyPolicy());

        AnActionEvent event = AnActionEvent.createFromDataContext("HelpMenu", null, dataId -> null);
        new PrivacyPolicyAction().actionPerformed(event);
        new UserAgreementAction().actionPerformed(event);
        assertFalse(((ComponentManagerImpl) ApplicationManager.getApplication()).isDisposed());
    }

    private static final class RecordingLogger extends Logger {
        private final List<Throwable> warnings = new ArrayList<>();

        RecordingLogger() {
            super("#privacy-test");
        }

        @Override
        public void warn(Throwable t) {
            warnings.add(t);
        }
    }
}
