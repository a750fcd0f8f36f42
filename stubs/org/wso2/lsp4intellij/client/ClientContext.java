// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.client;

import com.intellij.openapi.project.Project;

import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.editor.EditorEventManager;

/** What a language client may know of the connection it serves. */
public interface ClientContext {
    EditorEventManager getEditorEventManagerFor(String documentUri);

    Project getProject();

    RequestManager getRequestManager();

    boolean isAlive();
}
