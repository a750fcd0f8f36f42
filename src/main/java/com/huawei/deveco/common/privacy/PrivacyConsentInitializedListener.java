package com.huawei.deveco.common.privacy;

import com.intellij.ide.ApplicationInitializedListener;
import com.intellij.openapi.diagnostic.Logger;

/**
 * Asks for the privacy consent once the application is up: until the current statement is
 * accepted the dialog shows, and cancelling it exits the IDE.
 */
public class PrivacyConsentInitializedListener implements ApplicationInitializedListener {
    private static final Logger LOG = Logger.getInstance(PrivacyConsentInitializedListener.class);

    @Override
    public void componentsInitialized() {
        PrivacyUtil.showUserAgreementAndConsentsIfNeeded(LOG);
    }
}
