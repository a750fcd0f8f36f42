// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.editor;

import com.intellij.openapi.editor.Document;

import java.util.Collections;

import org.eclipse.lsp4j.DidChangeTextDocumentParams;
import org.eclipse.lsp4j.DidCloseTextDocumentParams;
import org.eclipse.lsp4j.DidOpenTextDocumentParams;
import org.eclipse.lsp4j.TextDocumentContentChangeEvent;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.TextDocumentItem;
import org.eclipse.lsp4j.VersionedTextDocumentIdentifier;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;

/** Keeps the server's copy of one document in step: open, each change as the whole new text, close. */
public class DocumentEventManager {
    private final Document document;
    private final RequestManager requestManager;
    private final String languageId;
    private final TextDocumentIdentifier identifier;
    private final DidChangeTextDocumentParams changesParams;
    private int version;

    public DocumentEventManager(Document document, RequestManager requestManager, String uri, String languageId) {
        this.document = document;
        this.requestManager = requestManager;
        this.languageId = languageId;
        this.identifier = new TextDocumentIdentifier(uri);
        this.changesParams = new DidChangeTextDocumentParams(new VersionedTextDocumentIdentifier(uri, 0),
            Collections.singletonList(new TextDocumentContentChangeEvent()));
    }

    public TextDocumentIdentifier getIdentifier() {
        return identifier;
    }

    public DidChangeTextDocumentParams getChangesParams() {
        return changesParams;
    }

    public void documentOpened() {
        requestManager.didOpen(new DidOpenTextDocumentParams(
            new TextDocumentItem(identifier.getUri(), languageId, ++version, document.getText())));
    }

    /**
     * Every change goes out as the document's whole text, with the version raised by one. The
     * library's manager sends only the changed range when the server asks for incremental sync.
     */
    public synchronized void documentChanged() {
        changesParams.getTextDocument().setUri(identifier.getUri());
        changesParams.getTextDocument().setVersion(++version);
        changesParams.getContentChanges().get(0).setText(document.getText());
        requestManager.didChange(changesParams);
    }

    public void documentClosed() {
        requestManager.didClose(new DidCloseTextDocumentParams(identifier));
    }
}
