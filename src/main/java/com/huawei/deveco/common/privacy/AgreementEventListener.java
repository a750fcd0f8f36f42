package com.huawei.deveco.common.privacy;

/**
 * Told what the user chose in a privacy dialog.
 */
public interface AgreementEventListener {
    void agree();

    void disagree();

    /**
     * @return the signed-in access token, or "" when the agreement is not kept on the server
     */
    String getAccessToken();
}
