package com.huawei.deveco.common.privacy;

import com.intellij.ide.ApplicationInitializedListener;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.diagnostic.Logger;

/**
 * Asks for the privacy consent once the application is up: until the current statement is
 * accepted the dialog shows, and cancelling it exits the IDE. A dialog that can't be shown (no
 * screen) counts as cancelled.
 */
public class PrivacyConsentInitializedListener implements ApplicationInitializedListener {
    private static final Logger LOG = Logger.getInstance(PrivacyConsentInitializedListener.class);

    @Override
    public void componentsInitialized() {
        PrivacyUtil.showUserAgreementAndConsentsIfNeeded(LOG);
        UserAgreement.Document shown = PrivacyUtil.isCivilVersion() ? UserAgreement.getLatestDocument()
            : UserAgreement.getOverseasDocument();
        if (ApplicationInfoImpl.getShadowInstance().isVendorJetBrains() && !shown.isAccepted()) {
            PrivacyUtil.exit(false);
        }
    }
}
