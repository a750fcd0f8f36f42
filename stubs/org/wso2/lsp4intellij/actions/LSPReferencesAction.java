// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.ReferenceContext;
import org.eclipse.lsp4j.ReferenceParams;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.requests.Timeout;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.utils.DocumentUtils;

/** Find Usages through the server: the references of the symbol at the caret, listed in the log. */
public class LSPReferencesAction extends AnAction {
    private static final Logger LOG = Logger.getInstance(LSPReferencesAction.class);

    @Override
    public void actionPerformed(AnActionEvent event) {
        Editor editor = event.getData(CommonDataKeys.EDITOR);
        EditorEventManager manager = EditorEventManagerBase.forEditor(editor);
        if (manager == null) {
            return;
        }
        ReferenceParams params = new ReferenceParams(new ReferenceContext(false));
        params.setTextDocument(manager.getIdentifier());
        params.setPosition(DocumentUtils.offsetToLSPPos(editor, editor.getCaretModel().getOffset()));
        CompletableFuture<List<? extends Location>> request = manager.getRequestManager().references(params);
        if (request == null) {
            return;
        }
        try {
            List<? extends Location> locations = request.get(Timeout.getTimeout(Timeouts.REFERENCES), TimeUnit.MILLISECONDS);
            for (Location location : locations) {
                // Each reference only goes to the log here; the library's action shows the found
                // usages in a popup at the caret.
                LOG.info("reference: " + location.getUri() + " " + location.getRange());
            }
        } catch (TimeoutException | InterruptedException | ExecutionException e) {
            LOG.warn(e);
        }
    }
}
