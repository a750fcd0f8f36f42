// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.client;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.MessageActionItem;
import org.eclipse.lsp4j.MessageParams;
import org.eclipse.lsp4j.PublishDiagnosticsParams;
import org.eclipse.lsp4j.ShowMessageRequestParams;
import org.eclipse.lsp4j.services.LanguageClient;
import org.wso2.lsp4intellij.contributors.annotator.LSPAnnotator;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.utils.ApplicationUtils;

/**
 * The client side of a connection: keeps each document's diagnostics with its editor and annotates them; the
 * server's messages go to the log; a question from the server is answered with no choice (no one to ask headless).
 */
public class DefaultLanguageClient implements LanguageClient {
    private static final Logger LOG = Logger.getInstance(DefaultLanguageClient.class);

    private final ClientContext context;

    public DefaultLanguageClient(ClientContext context) {
        this.context = context;
    }

    public ClientContext getContext() {
        return context;
    }

    @Override
    public void telemetryEvent(Object object) {
        LOG.debug(String.valueOf(object));
    }

    @Override
    public void publishDiagnostics(PublishDiagnosticsParams params) {
        EditorEventManager manager = context.getEditorEventManagerFor(params.getUri());
        if (manager == null) {
            return;
        }
        manager.setDiagnostics(params.getDiagnostics());
        PsiFile file = ApplicationUtils.computableReadAction(() ->
            PsiDocumentManager.getInstance(manager.getProject()).getPsiFile(manager.editor.getDocument()));
        LSPAnnotator annotator = getLspAnnotator();
        if (file != null && annotator != null) {
            annotator.doAnnotation(manager, file, params.getDiagnostics());
        }
    }

    @Override
    public void showMessage(MessageParams params) {
        LOG.info(params.getType() + ": " + params.getMessage());
    }

    @Override
    public CompletableFuture<MessageActionItem> showMessageRequest(ShowMessageRequestParams params) {
        LOG.info(params.getType() + ": " + params.getMessage());
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public void logMessage(MessageParams params) {
        LOG.info(params.getType() + ": " + params.getMessage());
    }

    public LSPAnnotator getLspAnnotator() {
        return new LSPAnnotator();
    }
}
