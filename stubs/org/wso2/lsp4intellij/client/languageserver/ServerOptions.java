// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.client.languageserver;

import java.util.Collections;
import java.util.List;

import org.eclipse.lsp4j.CompletionOptions;
import org.eclipse.lsp4j.ServerCapabilities;
import org.eclipse.lsp4j.SignatureHelpOptions;
import org.eclipse.lsp4j.TextDocumentSyncKind;

/** What the server said it can do, as the editors need it. */
public class ServerOptions {
    public final ServerCapabilities capabilities;
    public final TextDocumentSyncKind syncKind;
    public final List<String> completionTriggers;
    public final List<String> signatureHelpTriggers;

    public ServerOptions(ServerCapabilities capabilities) {
        this.capabilities = capabilities;
        // A server that names no sync kind is sent whole documents here, though the protocol
        // treats an omitted change kind as None.
        TextDocumentSyncKind kind = TextDocumentSyncKind.Full;
        if (capabilities.getTextDocumentSync() != null) {
            kind = capabilities.getTextDocumentSync().isLeft() ? capabilities.getTextDocumentSync().getLeft()
                : capabilities.getTextDocumentSync().getRight().getChange();
        }
        this.syncKind = kind == null ? TextDocumentSyncKind.Full : kind;
        CompletionOptions completion = capabilities.getCompletionProvider();
        this.completionTriggers = completion == null || completion.getTriggerCharacters() == null
            ? Collections.emptyList() : completion.getTriggerCharacters();
        SignatureHelpOptions signature = capabilities.getSignatureHelpProvider();
        this.signatureHelpTriggers = signature == null || signature.getTriggerCharacters() == null
            ? Collections.emptyList() : signature.getTriggerCharacters();
    }
}
