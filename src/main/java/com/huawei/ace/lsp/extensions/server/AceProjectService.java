/*
 * Declares the custom client-to-server requests of the ACE language server, each returning a
 * future that completes with the server's reply.
 */
package com.huawei.ace.lsp.extensions.server;

import com.huawei.ace.lsp.extensions.FileOrDirMoveParams;
import com.huawei.ace.lsp.extensions.FileOrDirReferenceParam;
import com.huawei.ace.lsp.extensions.InspectCodeDetails;
import com.huawei.ace.lsp.extensions.InspectCodeParams;
import com.huawei.ace.lsp.extensions.PathsInfo;
import com.huawei.ace.lsp.extensions.TextDocumentPositionDebugParams;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.CompletionList;
import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.eclipse.lsp4j.jsonrpc.services.JsonRequest;
import org.eclipse.lsp4j.jsonrpc.services.JsonSegment;

/**
 * lsp4j prefixes each method name with this segment, so onInspectCode goes over the wire as
 * aceProject/onInspectCode; renaming a method or the segment changes the name the server must
 * match.
 */
@JsonSegment("aceProject")
public interface AceProjectService {
    /**
     * Resolves with the inspection results for the document path in the params;
     * LSPLocalInspectionTool reaches it through AceRequestManager and bounds the wait.
     */
    @JsonRequest
    CompletableFuture<InspectCodeDetails[]> onInspectCode(InspectCodeParams inspectCodeParams);

    /**
     * onFileOrDirReference
     * @param fileOrDirReferenceParam fileOrDirReferenceParam
     * @return Location[]
     */
    @JsonRequest
    CompletableFuture<Location[]> onFileOrDirReference(FileOrDirReferenceParam fileOrDirReferenceParam);

    /**
     * onFileOrDirMove
     * @param fileOrDirMoveParams fileOrDirMoveParams
     * @return PathsInfo[]
     */
    @JsonRequest
    CompletableFuture<PathsInfo[]> onFileOrDirMove(FileOrDirMoveParams fileOrDirMoveParams);

    /**
     * onCompletionWithDebug
     * @param textDocumentPositionParams textDocumentPositionParams
     * @return List<CompletionItem> or CompletionList
     */
    @JsonRequest
    CompletableFuture<Either<List<CompletionItem>, CompletionList>> onCompletionWithDebug(
        TextDocumentPositionDebugParams textDocumentPositionParams);
}
