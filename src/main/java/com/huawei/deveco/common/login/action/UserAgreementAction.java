/*
 * Opens the latest user agreement in a dialog when the action is triggered, taking the document
 * straight from UserAgreement with no download step. The dialog gets a listener whose agree and
 * disagree callbacks do nothing and which supplies the signed-in account's access token.
 */
package com.huawei.deveco.common.login.action;

import com.huawei.deveco.common.login.LoginAccount;
import com.huawei.deveco.common.privacy.AgreementEventListener;
import com.huawei.deveco.common.privacy.PrivacyUtil;
import com.huawei.deveco.common.privacy.UserAgreement;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.ui.AppUIUtil;

import org.jetbrains.annotations.NotNull;

/**
 * 用户服务协议点击弹窗
 */
public class UserAgreementAction extends DumbAwareAction {

    @SuppressWarnings("unused")
    public UserAgreementAction() {
        super("User Agreement", "User Agreement", null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        // No server version is consulted here; the document always comes from UserAgreement's
        // latest-agreement getter.
        UserAgreement.Document userAgreement = UserAgreement.getLatestUserAgreementDocument();
        try {
            PrivacyUtil.showEndUserAgreementText(userAgreement.getText(), userAgreement.isPrivacyPolicy(),
                    true, new AgreementEventListener() {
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
                            return LoginAccount.getInstance().getAccessToken();
                        }
                    });
        } catch (Exception exp) {
            // Any exception from fetching or showing the agreement is logged as a warning under
            // the AppUIUtil logger category and not rethrown.
            Logger.getInstance(AppUIUtil.class).warn(exp);
        }
    }

}
