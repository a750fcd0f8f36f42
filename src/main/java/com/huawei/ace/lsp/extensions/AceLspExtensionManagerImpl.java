/*
 * Plugs the Ace client pieces into the lsp4intellij extension points. The library calls these
 * factories to get the request manager, editor event manager, client and server interface it will
 * use for a language server. Each factory builds a new Ace object from its arguments, so later
 * requests from editors flow through AceRequestManager and AceEditorEventManager.
 */
package com.huawei.ace.lsp.extensions;

import com.huawei.ace.lsp.extensions.client.AceEditorEventManager;
import com.huawei.ace.lsp.extensions.client.AceLanguageClient;
import com.huawei.ace.lsp.extensions.client.AceRequestManager;
import com.huawei.ace.lsp.extensions.server.AceExtendedLangServer;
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
 * 重构RequestManager, Client, Server
 */
public class AceLspExtensionManagerImpl implements LSPExtensionManager {
    @Override
    public <T extends DefaultRequestManager> T getExtendedRequestManagerFor(LanguageServerWrapper languageServerWrapper,
        LanguageServer languageServer,
        LanguageClient languageClient,
        ServerCapabilities serverCapabilities) {
        // The cast to T is unchecked, so T must be AceRequestManager or one of its supertypes.
        // Otherwise the mismatch only shows up where the caller uses the result.
        T result = (T) new AceRequestManager(languageServerWrapper, languageServer, languageClient,
            serverCapabilities);
        return result;
    }

    @Override
    public <T extends EditorEventManager> T getExtendedEditorEventManagerFor(Editor editor,
        DocumentListener documentListener,
        EditorMouseListener mouseListener,
        EditorMouseMotionListenerImpl mouseMotionListener,
        RequestManager requestManager,
        ServerOptions serverOptions,
        LanguageServerWrapper wrapper) {
        // This uses the same unchecked cast as above. The editor, listeners, request manager,
        // options and wrapper are passed through in the same order they were received.
        T result = (T) new AceEditorEventManager(editor,
            documentListener,
            mouseListener,
            mouseMotionListener,
            requestManager,
            serverOptions,
            wrapper);
        return result;
    }

    @Override
    public Class<? extends LanguageServer> getExtendedServerInterface() {
        // The server proxy is built from this interface, and AceRequestManager later casts the
        // server to it to obtain the Ace project service.
        return AceExtendedLangServer.class;
    }

    @Override
    public LanguageClient getExtendedClientFor(ClientContext clientContext) {
        return new AceLanguageClient(clientContext);
    }
}
