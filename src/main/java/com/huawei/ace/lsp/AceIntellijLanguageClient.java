package com.huawei.ace.lsp;

import com.huawei.ace.lsp.extensions.AceLspExtensionManagerImpl;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.project.Project;

import org.eclipse.lsp4j.DidChangeConfigurationParams;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * The project's side of the ACE language server's configuration: hands module changes to the running server.
 */
public class AceIntellijLanguageClient implements ProjectComponent {
    private final Project project;

    public AceIntellijLanguageClient(Project project) {
        this.project = project;
    }

    /**
     * Sends the configuration to every running ACE server of the project.
     *
     * @param params the new configuration
     */
    public void setChangeConfigurationParams(DidChangeConfigurationParams params) {
        String projectUri = FileUtils.projectToUri(project);
        for (LanguageServerWrapper wrapper : IntellijLanguageClient.getAllServerWrappers(projectUri)) {
            if (wrapper.getExtensionManager() instanceof AceLspExtensionManagerImpl && wrapper.isRunning()
                && wrapper.getRequestManager() != null) {
                wrapper.getRequestManager().didChangeConfiguration(params);
            }
        }
    }
}
