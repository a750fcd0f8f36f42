package com.huawei.ace.lsp.extensions;

/**
 * Asks the server for the references of a file or directory ("aceProject/onFileOrDirReference").
 */
public class FileOrDirReferenceParam {
    /**
     * "File" or "Dir"
     */
    private String type;

    /**
     * the path of the file or directory
     */
    private String uri;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
