/*
 * Opens the privacy statement in a dialog when the action is triggered. The newest statement
 * version is looked up and downloaded; if that yields a readable file it is parsed, otherwise a
 * statement bundled with UserAgreement is used. The chosen document goes to PrivacyUtil with a
 * listener that only supplies the signed-in account's access token.
 */
package com.huawei.deveco.common.login.action;

import com.huawei.deveco.common.login.LoginAccount;
import com.huawei.deveco.common.privacy.AgreementEventListener;
import com.huawei.deveco.common.privacy.PrivacyUtil;
import com.huawei.deveco.common.privacy.UserAgreement;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * 隐私政策点击弹窗
 */
public class PrivacyPolicyAction extends DumbAwareAction {

    private static final Logger LOGGER = Logger.getInstance(PrivacyPolicyAction.class);

    @SuppressWarnings("unused")
    public PrivacyPolicyAction() {
        // Display text and description are both "Privacy Policy"; no icon is given.
        super("Privacy Policy", "Privacy Policy", null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        UserAgreement.Document privacyStatement = null;
        UserAgreement userAgreement = new UserAgreement();
        int privacyVer = userAgreement.getLatestPrivacyStatementVersion();
        File response = UserAgreement.downloadLatestPrivacyStatement(privacyVer);
        // A null or missing file skips parsing and leaves privacyStatement null, so the fallback
        // below is taken.
        if (response != null && response.exists()) {
            try {
                privacyStatement = UserAgreement.getFileDocument("statement", new FileInputStream(response));
            } catch (IOException exp) {
                // A read or parse failure is only logged; the fallback below still supplies a
                // statement.
                LOGGER.warn(exp);
            }
        }
        if (privacyStatement == null) {
            // The fallback copy is picked by PrivacyUtil.isCivilVersion(): the latest-statement
            // getter when it returns true, the overseas getter otherwise.
            if (PrivacyUtil.isCivilVersion()) {
                privacyStatement = UserAgreement.getLatestPrivacyStatementDocument();
            } else {
                privacyStatement = UserAgreement.getOverseasPrivacyStatementDocument();
            }
        }

        try {
            // If even the fallback returns null, no dialog opens and nothing is logged.
            if (privacyStatement != null) {
                PrivacyUtil.showEndUserAgreementText(privacyStatement.getText(), privacyStatement.isPrivacyPolicy(),
                    true, createAgreementEventListener());
            }
        } catch (Exception exp) {
            // Any exception from showing the dialog is logged as a warning and not rethrown to the
            // action system.
            LOGGER.warn(exp);
        }
    }

    private AgreementEventListener createAgreementEventListener() {
        return new AgreementEventListener() {
            @Override
            public void agree() {
                // 用户同意协议
            }

            @Override
            public void disagree() {
                // 用户不同意协议
            }

            @Override
            public String getAccessToken() {
                // Looked up on each call, so the token reflects the login state at the moment the
                // dialog asks for it.
                return LoginAccount.getInstance().getAccessToken();
            }
        };
    }

}
