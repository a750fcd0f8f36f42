/*
 * Hooks the C/C++ parts into the lsp4intellij client, which calls these factory methods to get a
 * request manager, an editor event manager, a server interface and a client. Only the editor
 * manager and the client are new objects; the request manager hook answers null and the server
 * interface is the plain LanguageServer.
 */
package com.huawei.histudio.cpp.implement;

import com.huawei.histudio.cpp.extended.ExtendedEditorEventManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.event.EditorMouseListener;

import org.eclipse.lsp4j.ServerCapabilities;
import org.eclipse.lsp4j.services.LanguageClient;
import org.eclipse.lsp4j.services.LanguageServer;
import org.wso2.lsp4intellij.client.ClientContext;
import org.wso2.lsp4intellij.client.languageserver.ServerOptions;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.DefaultRequestManager;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.extensions.LSPExtensionManager;
import org.wso2.lsp4intellij.listeners.EditorMouseMotionListenerImpl;

/**
 * clangd's own parts of the LSP client: the C/C++ editor manager (completion items shaped for C/C++)
 * and the client that answers clangd's configuration requests and shows its diagnostics. The
 * requests and the server interface are the default ones.
 */
public class ExtendLspExtensionManagerImpl implements LSPExtensionManager {
    @Override
    public <T extends DefaultRequestManager> T getExtendedRequestManagerFor(LanguageServerWrapper wrapper,
        LanguageServer server, LanguageClient client, ServerCapabilities serverCapabilities) {
        // Null comes back for every server, so none of the wrapper, server, client or capabilities
        // is looked at.
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends EditorEventManager> T getExtendedEditorEventManagerFor(Editor editor,
        DocumentListener documentListener, EditorMouseListener mouseListener,
        EditorMouseMotionListenerImpl mouseMotionListener, RequestManager requestManager, ServerOptions serverOptions,
        LanguageServerWrapper wrapper) {
        // The cast is unchecked because the caller picks T; the object is always an
        // ExtendedEditorEventManager, so a caller expecting another subtype fails with a
        // ClassCastException where it uses the result.
        return (T) new ExtendedEditorEventManager(editor, documentListener, mouseListener, mouseMotionListener,
            requestManager, serverOptions, wrapper);
    }

    @Override
    public Class<? extends LanguageServer> getExtendedServerInterface() {
        return LanguageServer.class;
    }

    @Override
    public LanguageClient getExtendedClientFor(ClientContext context) {
        // A new client is made on each call, bound to the context it is given.
        return new ExtendLanguageClient(context);
    }
}
