package com.huawei.deveco.common.privacy;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.serviceContainer.ComponentManagerImpl;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The tests begin behind the privacy consent: before they run, the statement that the start-up dialog
 * shows is accepted, as its Agree button accepts it. Surefire runs this listener in each test JVM, which
 * starts as a fresh install: in IDE folders of its own, under the tests' folders that the pom names.
 */
public class PrivacyStatementAccepted extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        for (String folder : new String[] {"idea.config.path", "idea.system.path"}) {
            System.setProperty(folder, Files.createTempDirectory(
                Files.createDirectories(Paths.get(System.getProperty(folder))), "run").toString());
        }
        UserAgreement.Document shown = PrivacyUtil.isCivilVersion() ? UserAgreement.getLatestDocument()
            : UserAgreement.getOverseasDocument();
        UserAgreement.setAccepted("privacy", shown.getVersion());
    }

    /** As the IDE does on exit, the application is disposed: its services end what they started. */
    @Override
    public void testRunFinished(Result result) {
        ((ComponentManagerImpl) ApplicationManager.getApplication()).dispose();
    }
}
