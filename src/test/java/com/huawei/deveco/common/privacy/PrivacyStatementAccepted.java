package com.huawei.deveco.common.privacy;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The tests begin behind the privacy consent: before they run, the statement that the start-up dialog
 * shows is accepted, as its Agree button accepts it. Surefire runs this listener in each test JVM.
 */
public class PrivacyStatementAccepted extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        UserAgreement.Document shown = PrivacyUtil.isCivilVersion() ? UserAgreement.getLatestDocument()
            : UserAgreement.getOverseasDocument();
        UserAgreement.setAccepted("privacy", shown.getVersion());
    }
}
