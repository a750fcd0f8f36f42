// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.client.languageserver.requestmanager;

import com.intellij.openapi.diagnostic.Logger;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.CompletionList;
import org.eclipse.lsp4j.CompletionParams;
import org.eclipse.lsp4j.DefinitionParams;
import org.eclipse.lsp4j.DidChangeConfigurationParams;
import org.eclipse.lsp4j.DidChangeTextDocumentParams;
import org.eclipse.lsp4j.DidChangeWatchedFilesParams;
import org.eclipse.lsp4j.DidCloseTextDocumentParams;
import org.eclipse.lsp4j.DidOpenTextDocumentParams;
import org.eclipse.lsp4j.DidSaveTextDocumentParams;
import org.eclipse.lsp4j.DocumentLink;
import org.eclipse.lsp4j.DocumentLinkParams;
import org.eclipse.lsp4j.ExecuteCommandParams;
import org.eclipse.lsp4j.Hover;
import org.eclipse.lsp4j.HoverParams;
import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.LocationLink;
import org.eclipse.lsp4j.ReferenceParams;
import org.eclipse.lsp4j.ServerCapabilities;
import org.eclipse.lsp4j.SignatureHelp;
import org.eclipse.lsp4j.SignatureHelpParams;
import org.eclipse.lsp4j.SymbolInformation;
import org.eclipse.lsp4j.WorkspaceSymbolParams;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.eclipse.lsp4j.services.LanguageClient;
import org.eclipse.lsp4j.services.LanguageServer;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;

/**
 * Sends each request to the server while its connection is up; a request that can't be sent answers null.
 */
public class DefaultRequestManager implements RequestManager {
    private static final Logger LOG = Logger.getInstance(DefaultRequestManager.class);

    private final LanguageServerWrapper wrapper;
    private final LanguageServer server;
    private final LanguageClient client;
    private final ServerCapabilities serverCapabilities;

    public DefaultRequestManager(LanguageServerWrapper wrapper, LanguageServer server, LanguageClient client,
        ServerCapabilities serverCapabilities) {
        this.wrapper = wrapper;
        this.server = server;
        this.client = client;
        this.serverCapabilities = serverCapabilities;
    }

    public LanguageServerWrapper getWrapper() {
        return wrapper;
    }

    public LanguageClient getClient() {
        return client;
    }

    public LanguageServer getServer() {
        return server;
    }

    public ServerCapabilities getServerCapabilities() {
        return serverCapabilities;
    }

    /** Whether requests can be sent: the server is up. */
    protected boolean checkStatus() {
        return wrapper.getStatus() == LanguageServerWrapper.ServerStatus.INITIALIZED;
    }

    private void notify(Runnable send) {
        if (!checkStatus()) {
            return;
        }
        try {
            send.run();
        } catch (RuntimeException e) {
            LOG.warn(e);
            wrapper.crashed(e);
        }
    }

    /**
     * This stub sends every request once the server is initialized and never looks at the server's
     * capabilities. The library's manager instead returns null without sending for requests that
     * the server did not declare, such as completion or hover.
     */
    private <T> CompletableFuture<T> request(Supplier<CompletableFuture<T>> send) {
        if (!checkStatus()) {
            return null;
        }
        try {
            return send.get();
        } catch (RuntimeException e) {
            LOG.warn(e);
            wrapper.crashed(e);
            return null;
        }
    }

    @Override
    public void didChangeConfiguration(DidChangeConfigurationParams params) {
        notify(() -> server.getWorkspaceService().didChangeConfiguration(params));
    }

    @Override
    public void didChangeWatchedFiles(DidChangeWatchedFilesParams params) {
        notify(() -> server.getWorkspaceService().didChangeWatchedFiles(params));
    }

    @Override
    public CompletableFuture<List<? extends SymbolInformation>> symbol(WorkspaceSymbolParams params) {
        return request(() -> server.getWorkspaceService().symbol(params));
    }

    @Override
    public CompletableFuture<Object> executeCommand(ExecuteCommandParams params) {
        return request(() -> server.getWorkspaceService().executeCommand(params));
    }

    @Override
    public void didOpen(DidOpenTextDocumentParams params) {
        notify(() -> server.getTextDocumentService().didOpen(params));
    }

    @Override
    public void didChange(DidChangeTextDocumentParams params) {
        notify(() -> server.getTextDocumentService().didChange(params));
    }

    @Override
    public void didClose(DidCloseTextDocumentParams params) {
        notify(() -> server.getTextDocumentService().didClose(params));
    }

    @Override
    public void didSave(DidSaveTextDocumentParams params) {
        notify(() -> server.getTextDocumentService().didSave(params));
    }

    @Override
    public CompletableFuture<Either<List<CompletionItem>, CompletionList>> completion(CompletionParams params) {
        return request(() -> server.getTextDocumentService().completion(params));
    }

    @Override
    public CompletableFuture<CompletionItem> resolveCompletionItem(CompletionItem unresolved) {
        return request(() -> server.getTextDocumentService().resolveCompletionItem(unresolved));
    }

    @Override
    public CompletableFuture<Hover> hover(HoverParams params) {
        return request(() -> server.getTextDocumentService().hover(params));
    }

    @Override
    public CompletableFuture<SignatureHelp> signatureHelp(SignatureHelpParams params) {
        return request(() -> server.getTextDocumentService().signatureHelp(params));
    }

    @Override
    public CompletableFuture<List<? extends Location>> references(ReferenceParams params) {
        return request(() -> server.getTextDocumentService().references(params));
    }

    @Override
    public CompletableFuture<Either<List<? extends Location>, List<? extends LocationLink>>> definition(
        DefinitionParams params) {
        return request(() -> server.getTextDocumentService().definition(params));
    }

    @Override
    public CompletableFuture<List<DocumentLink>> documentLink(DocumentLinkParams params) {
        return request(() -> server.getTextDocumentService().documentLink(params));
    }
}
