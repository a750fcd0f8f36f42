package com.huawei.ace.contributors;

import com.huawei.ace.lsp.extensions.AceLspExtensionManagerImpl;
import com.huawei.ace.utils.LanguageServerUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.lsp4j.SymbolInformation;
import org.eclipse.lsp4j.WorkspaceSymbolParams;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.requests.Timeout;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * Asks the project's ACE language server for the workspace symbols that match a name.
 */
public class AceWorkspaceSymbolProvider {
    private static final Logger LOG = Logger.getInstance(AceWorkspaceSymbolProvider.class);

    /**
     * The symbols of the project's running ACE server that match the query, each as a navigable item.
     *
     * @param query the name typed so far
     * @param project the project
     * @return the items, empty when no ACE server runs or it gives no answer in time
     */
    public List<AceNavigableItem> workspaceSymbols(String query, Project project) {
        List<AceNavigableItem> items = new ArrayList<>();
        if (project == null) {
            return items;
        }
        String projectUri = FileUtils.projectToUri(project);
        for (LanguageServerWrapper wrapper : IntellijLanguageClient.getAllServerWrappers(projectUri)) {
            if (wrapper == null || !LanguageServerUtil.isLanguageServerUsable(wrapper, project)
                || !(wrapper.getExtensionManager() instanceof AceLspExtensionManagerImpl)) {
                continue;
            }
            RequestManager requestManager = wrapper.getRequestManager();
            CompletableFuture<List<? extends SymbolInformation>> request =
                requestManager == null ? null : requestManager.symbol(new WorkspaceSymbolParams(query));
            if (request == null) {
                continue;
            }
            try {
                List<? extends SymbolInformation> symbols =
                    request.get(Timeout.getTimeout(Timeouts.SYMBOLS), TimeUnit.MILLISECONDS);
                wrapper.notifySuccess(Timeouts.SYMBOLS);
                if (symbols != null) {
                    symbols.stream().filter(Objects::nonNull).forEach(symbol -> items.add(
                        new AceNavigableItem(symbol.getName(), symbol.getLocation(), null, project)));
                }
            } catch (TimeoutException e) {
                LOG.warn(e);
                wrapper.notifyFailure(Timeouts.SYMBOLS);
            } catch (InterruptedException | ExecutionException e) {
                LOG.warn(e);
            }
        }
        return items;
    }
}
