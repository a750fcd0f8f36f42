// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.remote.server;

import com.huawei.code.complete.context.ExecutableInvocationContext;
import com.huawei.code.complete.local.DocumentChangeEventGroup;
import com.huawei.code.complete.local.ResourceDelta;
import com.huawei.code.complete.suggestions.IProjectBasedService;
import com.huawei.code.complete.suggestions.ISuggestion;
import com.huawei.code.complete.suggestions.ITrackingSuggestionService;

import java.io.Closeable;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The client of the model-backed suggestion server on this machine. The server is not to be had: this plain
 * stand-in takes the project's sources, libraries and edits and answers no suggestion.
 */
public class RemoteSuggestionService implements ITrackingSuggestionService, IProjectBasedService, Closeable {
    private final int port;
    private volatile boolean closed;

    private RemoteSuggestionService(int port) {
        this.port = port;
    }

    /** The service for the server at the port of localhost. */
    public static RemoteSuggestionService connectTo(int port) {
        return new RemoteSuggestionService(port);
    }

    public int getPort() {
        return port;
    }

    @Override
    public List<ISuggestion> suggest(ExecutableInvocationContext context) {
        return Collections.emptyList();
    }

    @Override
    public boolean changeGroup(DocumentChangeEventGroup group) {
        return !closed;
    }

    @Override
    public void suggestionApplied(ISuggestion suggestion) {
    }

    @Override
    public void setLibraries(String projectDir, Set<String> libraries) {
    }

    public void sourcesChanged(String projectDir, ResourceDelta delta) {
    }

    @Override
    public void close() {
        closed = true;
    }
}
