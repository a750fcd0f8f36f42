/*
 * Extends the default request manager with Ace-only requests that are forwarded to the project
 * service of an extended server. The service is captured once in the constructor. Each request
 * method checks the service and the inherited status before delegating, then returns the service's
 * future unchanged.
 */
package com.huawei.ace.lsp.extensions.client;

import com.huawei.ace.lsp.extensions.FileOrDirMoveParams;
import com.huawei.ace.lsp.extensions.FileOrDirReferenceParam;
import com.huawei.ace.lsp.extensions.InspectCodeDetails;
import com.huawei.ace.lsp.extensions.InspectCodeParams;
import com.huawei.ace.lsp.extensions.PathsInfo;
import com.huawei.ace.lsp.extensions.TextDocumentPositionDebugParams;
import com.huawei.ace.lsp.extensions.server.AceExtendedLangServer;
import com.huawei.ace.lsp.extensions.server.AceProjectService;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.CompletionList;
import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.ServerCapabilities;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.eclipse.lsp4j.jsonrpc.services.JsonRequest;
import org.eclipse.lsp4j.services.LanguageClient;
import org.eclipse.lsp4j.services.LanguageServer;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.DefaultRequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;

public class AceRequestManager extends DefaultRequestManager {
    /**
     * This stays null when the server is not an AceExtendedLangServer, in which case every Ace
     * request below returns null.
     */
    private AceProjectService aceProjectService;

    public AceRequestManager(LanguageServerWrapper wrapper,
        LanguageServer server,
        LanguageClient client,
        ServerCapabilities serverCapabilities) {
        super(wrapper, server, client, serverCapabilities);
        if (server instanceof AceExtendedLangServer) {
            AceExtendedLangServer extendedServer = (AceExtendedLangServer) server;
            aceProjectService = extendedServer.getAceProjectService();
        }
    }

    /**
     * 代码检查
     *
     * @param inspectCodeParams 检查代码的请求参数
     * @return InspectCodeDetails[] 检查结果
     */
    public CompletableFuture<InspectCodeDetails[]> onInspectCode(InspectCodeParams inspectCodeParams) {
        // Returns null, not a completed future, when the service is missing or checkStatus reports
        // false, so callers must check for null before chaining on the result.
        if (aceProjectService == null || !checkStatus()) {
            return null;
        }
        return aceProjectService.onInspectCode(inspectCodeParams);
    }

    /**
     * Uses the same guard as onInspectCode, so a null return means the request was not sent.
     */
    @JsonRequest
    public CompletableFuture<Location[]> onFileOrDirReference(FileOrDirReferenceParam fileOrDirReferenceParam) {
        if (aceProjectService == null || !checkStatus()) {
            return null;
        }
        return aceProjectService.onFileOrDirReference(fileOrDirReferenceParam);
    }

    /**
     * 将PsiFile从一个目录移到另一个目录的结果
     *
     * @param fileOrDirMoveParams 请求参数
     * @return onFileOrDirMoveResult
     */
    @JsonRequest
    public CompletableFuture<PathsInfo[]> onFileOrDirMove(FileOrDirMoveParams fileOrDirMoveParams) {
        if (aceProjectService == null || !checkStatus()) {
            return null;
        }
        return aceProjectService.onFileOrDirMove(fileOrDirMoveParams);
    }

    /**
     * Forwards a completion request that carries debug parameters. As in standard LSP completion,
     * the future holds either a plain item list or a CompletionList.
     */
    @JsonRequest
    public CompletableFuture<Either<List<CompletionItem>, CompletionList>> onCompletionWithDebug(
        TextDocumentPositionDebugParams debugParams) {
        if (aceProjectService == null || !checkStatus()) {
            return null;
        }
        return aceProjectService.onCompletionWithDebug(debugParams);
    }
}
