/*
 * A language client that answers every workspace configuration request with an empty list,
 * completed asynchronously, and supplies the Ace annotator.
 */
package com.huawei.ace.lsp.extensions.client;

import com.huawei.ace.lsp.extensions.client.annotator.AceLspAnnotator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.ConfigurationParams;
import org.wso2.lsp4intellij.client.ClientContext;
import org.wso2.lsp4intellij.client.DefaultLanguageClient;
import org.wso2.lsp4intellij.contributors.annotator.LSPAnnotator;

public class AceLanguageClient extends DefaultLanguageClient {
    public AceLanguageClient(ClientContext context) {
        super(context);
    }

    @Override
    public CompletableFuture<List<Object>> configuration(ConfigurationParams configurationParams) {
        return CompletableFuture.supplyAsync(() -> {
            return new ArrayList<>();
        });
    }

    @Override
    public LSPAnnotator getLspAnnotator() {
        // A new annotator is created on each call rather than shared.
        return new AceLspAnnotator();
    }
}
