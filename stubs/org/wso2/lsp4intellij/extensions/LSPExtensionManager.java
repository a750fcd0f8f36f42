// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.extensions;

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
import org.wso2.lsp4intellij.listeners.EditorMouseMotionListenerImpl;

/** A server's own request manager, editor manager, server interface and client, used in place of the defaults. */
public interface LSPExtensionManager {
    <T extends DefaultRequestManager> T getExtendedRequestManagerFor(LanguageServerWrapper wrapper,
        LanguageServer server, LanguageClient client, ServerCapabilities serverCapabilities);

    <T extends EditorEventManager> T getExtendedEditorEventManagerFor(Editor editor,
        DocumentListener documentListener, EditorMouseListener mouseListener,
        EditorMouseMotionListenerImpl mouseMotionListener, RequestManager requestManager,
        ServerOptions serverOptions, LanguageServerWrapper wrapper);

    Class<? extends LanguageServer> getExtendedServerInterface();

    LanguageClient getExtendedClientFor(ClientContext context);
}
