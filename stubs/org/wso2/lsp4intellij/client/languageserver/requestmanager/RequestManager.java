// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.client.languageserver.requestmanager;

import java.util.List;
import java.util.concurrent.CompletableFuture;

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
import org.eclipse.lsp4j.SignatureHelp;
import org.eclipse.lsp4j.SignatureHelpParams;
import org.eclipse.lsp4j.SymbolInformation;
import org.eclipse.lsp4j.WorkspaceSymbolParams;
import org.eclipse.lsp4j.jsonrpc.messages.Either;

/** The requests and notifications the client sends to one server. */
public interface RequestManager {
    /**
     * The library's interface declares many more requests, among them formatting, rename and code
     * actions; this stub keeps only the ones listed here.
     */
    void didChangeConfiguration(DidChangeConfigurationParams params);

    void didChangeWatchedFiles(DidChangeWatchedFilesParams params);

    CompletableFuture<List<? extends SymbolInformation>> symbol(WorkspaceSymbolParams params);

    CompletableFuture<Object> executeCommand(ExecuteCommandParams params);

    void didOpen(DidOpenTextDocumentParams params);

    void didChange(DidChangeTextDocumentParams params);

    void didClose(DidCloseTextDocumentParams params);

    void didSave(DidSaveTextDocumentParams params);

    CompletableFuture<Either<List<CompletionItem>, CompletionList>> completion(CompletionParams params);

    CompletableFuture<CompletionItem> resolveCompletionItem(CompletionItem unresolved);

    CompletableFuture<Hover> hover(HoverParams params);

    CompletableFuture<SignatureHelp> signatureHelp(SignatureHelpParams params);

    CompletableFuture<List<? extends Location>> references(ReferenceParams params);

    CompletableFuture<Either<List<? extends Location>, List<? extends LocationLink>>> definition(DefinitionParams params);

    CompletableFuture<List<DocumentLink>> documentLink(DocumentLinkParams params);
}
