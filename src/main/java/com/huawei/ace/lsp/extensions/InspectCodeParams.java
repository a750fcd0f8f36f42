package com.huawei.ace.lsp.extensions;

/**
 * Asks the server to inspect one document ("aceProject/onInspectCode").
 */
public class InspectCodeParams {
    private String docPath;

    public String getDocPath() {
        return docPath;
    }

    public void setDocPath(String docPath) {
        this.docPath = docPath;
    }
}
