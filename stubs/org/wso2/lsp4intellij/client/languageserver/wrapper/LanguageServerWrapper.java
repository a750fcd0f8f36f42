// Stand-in for the host IDE's API: only what this plug-in calls.
package org.wso2.lsp4intellij.client.languageserver.wrapper;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.tuple.Pair;
import org.eclipse.lsp4j.ClientCapabilities;
import org.eclipse.lsp4j.InitializeParams;
import org.eclipse.lsp4j.InitializeResult;
import org.eclipse.lsp4j.InitializedParams;
import org.eclipse.lsp4j.ServerCapabilities;
import org.eclipse.lsp4j.TextDocumentClientCapabilities;
import org.eclipse.lsp4j.WorkspaceClientCapabilities;
import org.eclipse.lsp4j.jsonrpc.Launcher;
import org.eclipse.lsp4j.services.LanguageClient;
import org.eclipse.lsp4j.services.LanguageServer;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.ClientContext;
import org.wso2.lsp4intellij.client.DefaultLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.ServerOptions;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.DefaultRequestManager;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.serverdefinition.LanguageServerDefinition;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.extensions.LSPExtensionManager;
import org.wso2.lsp4intellij.listeners.EditorMouseMotionListenerImpl;
import org.wso2.lsp4intellij.requests.Timeout;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * One server process for one project: started for the first editor it serves, initialized over JSON-RPC on the
 * process's streams, and stopped with the project.
 */
public class LanguageServerWrapper {
    private static final Logger LOG = Logger.getInstance(LanguageServerWrapper.class);

    /** Where the connection stands. */
    public enum ServerStatus {
        STOPPED,
        STARTING,
        INITIALIZED,
        STOPPING
    }

    private final LanguageServerDefinition serverDefinition;
    private final Project project;
    private final String projectRootPath;
    private final Map<String, EditorEventManager> connectedEditors = new ConcurrentHashMap<>();
    private volatile ServerStatus status = ServerStatus.STOPPED;
    private LanguageServer languageServer;
    private LanguageClient client;
    private RequestManager requestManager;
    private ServerOptions serverOptions;
    private Future<Void> launcherFuture;

    public LanguageServerWrapper(LanguageServerDefinition serverDefinition, Project project) {
        this.serverDefinition = serverDefinition;
        this.project = project;
        this.projectRootPath = project.getBasePath();
    }

    public LanguageServerDefinition getServerDefinition() {
        return serverDefinition;
    }

    public Project getProject() {
        return project;
    }

    /** The extension manager added for the definition's first extension, if any. */
    public LSPExtensionManager getExtensionManager() {
        return IntellijLanguageClient.getExtensionManagerFor(serverDefinition.ext.split(",")[0].trim());
    }

    public ServerStatus getStatus() {
        return status;
    }

    public RequestManager getRequestManager() {
        return requestManager;
    }

    public ServerCapabilities getServerCapabilities() {
        return serverOptions == null ? null : serverOptions.capabilities;
    }

    public LanguageServer getServer() {
        return languageServer;
    }

    /** Whether the server is initialized and answers. */
    public boolean isRunning() {
        return status == ServerStatus.INITIALIZED;
    }

    /** Whether the connection to the server's process is still open. */
    public boolean isActive() {
        return launcherFuture != null && !launcherFuture.isDone();
    }

    public Set<String> getConnectedFiles() {
        return connectedEditors.keySet();
    }

    /** Starts the server process and initializes it, unless it runs already. */
    public synchronized void start() {
        if (status != ServerStatus.STOPPED) {
            return;
        }
        status = ServerStatus.STARTING;
        LSPExtensionManager extensionManager = getExtensionManager();
        try {
            Pair<InputStream, OutputStream> streams = serverDefinition.start(projectRootPath);
            ClientContext context = new WrapperContext();
            client = extensionManager == null ? new DefaultLanguageClient(context)
                : extensionManager.getExtendedClientFor(context);
            Class<? extends LanguageServer> remoteInterface = extensionManager == null ? LanguageServer.class
                : extensionManager.getExtendedServerInterface();
            Launcher<? extends LanguageServer> launcher = new Launcher.Builder<LanguageServer>()
                .setLocalService(client)
                .setRemoteInterface(castInterface(remoteInterface))
                .setInput(streams.getLeft())
                .setOutput(streams.getRight())
                .configureGson(LanguageServerWrapper::acceptNewerServers)
                .create();
            languageServer = launcher.getRemoteProxy();
            launcherFuture = launcher.startListening();
            // This stub blocks the calling thread until the server answers initialize or the init
            // timeout runs out. The library's wrapper sends initialize asynchronously and marks
            // the server initialized when the answer arrives.
            InitializeResult result = languageServer.initialize(initializeParams())
                .get(Timeout.getTimeout(Timeouts.INIT), TimeUnit.MILLISECONDS);
            languageServer.initialized(new InitializedParams());
            ServerCapabilities capabilities = result.getCapabilities();
            serverOptions = new ServerOptions(capabilities);
            DefaultRequestManager manager = extensionManager == null ? null
                : extensionManager.getExtendedRequestManagerFor(this, languageServer, client, capabilities);
            requestManager = manager != null ? manager
                : new DefaultRequestManager(this, languageServer, client, capabilities);
            status = ServerStatus.INITIALIZED;
        } catch (IOException | TimeoutException | ExecutionException | RuntimeException e) {
            LOG.warn("Could not start the language server " + serverDefinition, e);
            shutDown(false);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            shutDown(false);
        }
    }

    /** Newer servers may answer "save": true for the save options, which later protocol versions allow. */
    private static void acceptNewerServers(com.google.gson.GsonBuilder gson) {
        gson.registerTypeAdapter(org.eclipse.lsp4j.SaveOptions.class,
            (com.google.gson.JsonDeserializer<org.eclipse.lsp4j.SaveOptions>) (json, type, context) ->
                json.isJsonPrimitive() ? (json.getAsBoolean() ? new org.eclipse.lsp4j.SaveOptions() : null)
                    : new com.google.gson.Gson().fromJson(json, org.eclipse.lsp4j.SaveOptions.class));
    }

    @SuppressWarnings("unchecked")
    private static Class<LanguageServer> castInterface(Class<? extends LanguageServer> remoteInterface) {
        return (Class<LanguageServer>) remoteInterface;
    }

    private InitializeParams initializeParams() {
        InitializeParams params = new InitializeParams();
        params.setProcessId((int) ProcessHandle.current().pid());
        params.setRootUri(FileUtils.pathToUri(projectRootPath));
        params.setRootPath(projectRootPath);
        params.setInitializationOptions(
            serverDefinition.getInitializationOptions(URI.create(FileUtils.pathToUri(projectRootPath))));
        // The client capabilities go out empty here, so the server learns nothing of what the
        // client supports. The library's wrapper fills in workspace and text document capabilities
        // such as completion and hover.
        params.setCapabilities(new ClientCapabilities(new WorkspaceClientCapabilities(),
            new TextDocumentClientCapabilities(), null));
        return params;
    }

    /** Connects the editor: the server opens its document and hears of each change. */
    public void connect(Editor editor) {
        String uri = FileUtils.editorToURIString(editor);
        if (uri == null || connectedEditors.containsKey(uri)) {
            return;
        }
        start();
        if (status != ServerStatus.INITIALIZED) {
            return;
        }
        EditorEventManager[] managerHolder = new EditorEventManager[1];
        DocumentListener documentListener = new DocumentListener() {
            @Override
            public void documentChanged(DocumentEvent event) {
                if (managerHolder[0] != null) {
                    managerHolder[0].documentChanged(event);
                }
            }
        };
        // In this stub the mouse listener is empty, so clicks in the editor reach no handler. The
        // library connects its own mouse listener implementation here.
        EditorMouseListener mouseListener = new EditorMouseListener() {
        };
        EditorMouseMotionListenerImpl mouseMotionListener = new EditorMouseMotionListenerImpl();
        LSPExtensionManager extensionManager = getExtensionManager();
        EditorEventManager manager = extensionManager == null ? null
            : extensionManager.getExtendedEditorEventManagerFor(editor, documentListener, mouseListener,
                mouseMotionListener, requestManager, serverOptions, this);
        if (manager == null) {
            manager = new EditorEventManager(editor, documentListener, mouseListener, mouseMotionListener,
                requestManager, serverOptions, this);
        }
        managerHolder[0] = manager;
        connectedEditors.put(uri, manager);
        manager.registerListeners();
        editor.getDocument().addDocumentListener(documentListener);
        manager.documentOpened();
    }

    /** Disconnects the editor of the document: the server closes it. */
    public void disconnect(String uri) {
        EditorEventManager manager = connectedEditors.remove(uri);
        if (manager == null) {
            return;
        }
        manager.removeListeners();
        manager.editor.getDocument().removeDocumentListener(manager.getDocumentListener());
        manager.documentClosed();
    }

    /** A file or folder moved or was renamed: its open documents are known under the new URI. */
    public void refreshConnectInfo(String oldUri, String newUri) {
        for (String uri : new ArrayList<>(connectedEditors.keySet())) {
            if (uri.startsWith(oldUri)) {
                EditorEventManager manager = connectedEditors.remove(uri);
                String renamed = newUri + uri.substring(oldUri.length());
                manager.getIdentifier().setUri(renamed);
                connectedEditors.put(renamed, manager);
            }
        }
    }

    /**
     * This stub only logs timeout results, here and in notifyFailure. The library's wrapper also
     * records each request type's result for its status bar widget.
     */
    public void notifySuccess(Timeouts timeouts) {
        LOG.debug(timeouts + " answered in time");
    }

    public void notifyFailure(Timeouts timeouts) {
        LOG.warn(timeouts + " timed out for " + serverDefinition);
    }

    /** The connection failed: the server is stopped, and the next editor starts it again. */
    public void crashed(Exception e) {
        LOG.warn("Language server " + serverDefinition + " failed", e);
        stop(false);
    }

    /** Shuts the server down (and tells it to exit), disconnecting every editor. */
    public void stop(boolean exit) {
        for (String uri : new ArrayList<>(connectedEditors.keySet())) {
            disconnect(uri);
        }
        if (languageServer != null && status == ServerStatus.INITIALIZED) {
            status = ServerStatus.STOPPING;
            try {
                languageServer.shutdown().get(Timeout.getTimeout(Timeouts.SHUTDOWN), TimeUnit.MILLISECONDS);
            } catch (TimeoutException | ExecutionException | RuntimeException e) {
                LOG.warn(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shutDown(exit);
        IntellijLanguageClient.removeWrapper(this);
    }

    private synchronized void shutDown(boolean exit) {
        if (exit && languageServer != null) {
            try {
                languageServer.exit();
            } catch (RuntimeException e) {
                LOG.warn(e);
            }
        }
        if (launcherFuture != null) {
            launcherFuture.cancel(true);
        }
        serverDefinition.stop(projectRootPath);
        requestManager = null;
        status = ServerStatus.STOPPED;
    }

    private class WrapperContext implements ClientContext {
        @Override
        public EditorEventManager getEditorEventManagerFor(String documentUri) {
            EditorEventManager manager = connectedEditors.get(documentUri);
            return manager != null ? manager : EditorEventManagerBase.forUri(documentUri);
        }

        @Override
        public Project getProject() {
            return project;
        }

        @Override
        public RequestManager getRequestManager() {
            return requestManager;
        }

        @Override
        public boolean isAlive() {
            return isActive();
        }
    }
}
