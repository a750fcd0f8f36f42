/*
 * Adds the aceProject request group to the standard LSP server through lsp4j delegation.
 */
package com.huawei.ace.lsp.extensions.server;

import org.eclipse.lsp4j.jsonrpc.services.JsonDelegate;
import org.eclipse.lsp4j.services.LanguageServer;

public interface AceExtendedLangServer extends LanguageServer {
    @JsonDelegate
    AceProjectService getAceProjectService();
}
