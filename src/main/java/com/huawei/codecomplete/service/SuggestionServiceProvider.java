/*
 * Keeps one suggestion service per open IntelliJ project, creating it on first request and closing
 * it after its project closes. Requests go through checkConnect, which builds either an in-process
 * service or a remote client on a fixed port, then closes any queued services. The project
 * listener and the request path share the junk set. A queued service is closed only by the caller
 * whose removal from that set succeeds.
 */
package com.huawei.codecomplete.service;

import com.huawei.code.complete.remote.server.RemoteSuggestionService;
import com.huawei.code.complete.suggestions.ISuggestionService;
import com.huawei.code.complete.suggestions.impl.LocalSuggestionService;
import com.huawei.code.complete.util.DL4JUtil;
import com.huawei.codecomplete.app.PluginDebugUtil;
import com.huawei.codecomplete.app.ReportingUtil;
import com.huawei.codecomplete.contributors.EmptySuggestionService;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.VetoableProjectManagerListener;

import java.io.Closeable;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

/**
 * Intellectual suggestion service manager, start client or local service if doesn't exist
 */
public class SuggestionServiceProvider {
    private final Logger logger = Logger.getInstance(SuggestionServiceProvider.class);
    private final Map<Project, ISuggestionService> servicesMap = new ConcurrentHashMap<>();
    /**
     * Holds services of closed projects that still need closing; services that are not Closeable
     * are never queued.
     */
    private final Set<ISuggestionService> junkServices = ConcurrentHashMap.newKeySet();

    public static SuggestionServiceProvider getInstance() {
        return SuggestionServiceProvider.LazyHolder.INSTANCE;
    }

    /**
     * The holder class makes the instance only on the first getInstance call, and the JVM makes
     * that start-up thread-safe.
     */
    private static class LazyHolder {
        static final SuggestionServiceProvider INSTANCE = new SuggestionServiceProvider();
    }

    private SuggestionServiceProvider() {
        ProjectManager.getInstance().addProjectManagerListener(new VetoableProjectManagerListener() {
            @Override
            public boolean canClose(@NotNull Project project) {
                // Never vetoes closing; cleanup happens in projectClosed.
                return true;
            }

            @Override
            public void projectClosed(@NotNull Project project) {
                // Returning null drops the entry, so a reopened project gets a fresh service.
                servicesMap.computeIfPresent(project, (p, service) -> {
                    if (service instanceof Closeable) {
                        junkServices.add(service);
                    }
                    return null;
                });
                // Queued services are closed right away, even when no project remains open.
                cleanJunk();
            }
        });
    }

    public ISuggestionService getSuggestionService(@Nullable Project project) {
        final ISuggestionService suggestionService = checkConnect(project);
        if (suggestionService == null) {
            ReportingUtil.reportAndLogError(getClass(), "Error connecting to suggestion server, unable to use intellectual assist");
            // Covers a null project and a factory that returned null.
            return new EmptySuggestionService();
        } else {
            return suggestionService;
        }
    }

    private ISuggestionService checkConnect(Project project) {
        if (project == null) {
            return null;
        }
        // When the factory returns null, computeIfAbsent stores nothing, so the next request tries
        // again.
        ISuggestionService newService = servicesMap.computeIfAbsent(project, k -> {
            logger.info("Requested new service for the project " + k.getBasePath() + " location hash " + k.getLocationHash());
            RuntimeMXBean runtimeMxBean = ManagementFactory.getRuntimeMXBean();
            List<String> arguments = runtimeMxBean.getInputArguments();
            // Needs an exact match of the JVM argument; any other spelling or value picks the
            // remote service.
            boolean useLocal = arguments.contains("-DlocalService=true");
            if (useLocal) {
                logger.info("Starting service in local mode");
                DL4JUtil.ensureLoad();
                return new LocalSuggestionService();
            } else {
                return RemoteSuggestionService.connectTo(getSuggestionServicePort());
            }
        });
        cleanJunk();
        return newService;
    }

    private void cleanJunk() {
        junkServices.forEach(s -> {
            // Only the thread whose remove returns true closes the service, so concurrent calls do
            // not close it twice.
            if (junkServices.remove(s)) {
                terminate((Closeable) s);
            }
        });
    }

    private void terminate(Closeable service) {
        try {
            service.close();
        } catch (IOException e) {
            ReportingUtil.reportAndLogError(getClass(), "HiCode Remote Assist service error", e);
        }
    }

    public static int getSuggestionServicePort() {
        // Debug mode uses 9877; otherwise the port is 9876.
        return PluginDebugUtil.isDebugMode() ? 9877 : 9876;
    }

    public boolean hasConnection(@Nullable Project project) {
        // This may start or connect a service as a side effect.
        return checkConnect(project) != null;
    }

    public void shutdown() {
        cleanJunk();
        // Closes live services but leaves them in the map, so a later request returns an
        // already-closed service.
        servicesMap.values().forEach(s -> {
            if (s instanceof Closeable) {
                terminate((Closeable) s);
            }
        });
    }
}
