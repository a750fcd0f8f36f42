/*
 * Configures the ACE language server with no fixed file type, every FileExtensions entry joined
 * into one comma-separated string, and the server script path.
 */
package com.huawei.ace.lsp.imp;

import com.huawei.ace.lsp.AceLanguageServer;
import com.huawei.ace.utils.FileExtensions;
import com.intellij.openapi.fileTypes.FileType;

import java.util.Optional;

import org.apache.commons.lang.StringUtils;

public class AceLanguageServerImpl extends AceLanguageServer {
    private static final String COMMA = ",";

    @Override
    public Optional<FileType> getFileType() {
        return Optional.ofNullable(null);
    }

    @Override
    public Optional<String> getSupportExtensions() {
        // Extensions a and b, for example, become "a,b".
        return Optional.ofNullable(StringUtils.join(FileExtensions.ALL_EXTENSIONS, COMMA));
    }

    @Override
    public String getServerFile() {
        return "/out/index.js";
    }
}
