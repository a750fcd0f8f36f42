/*
 * Base for component tasks: keeps the state listeners, derives per-component scratch directories
 * under the SDK root's .temp folder, and notifies listeners of state changes. Subclasses supply
 * the SDK root and component that these paths and log messages read.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.impl.CallTimeLimiter;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

abstract class AbstractComponentTask implements ComponentTask {
    private static final String TEMP = ".temp";

    /**
     * Kept in registration order with no duplicate check, so a listener registered twice is
     * notified twice.
     */
    private final Collection<TaskStateChangeListener> listeners = new ArrayList<>();

    @Override
    public void registerListener(TaskStateChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public Collection<TaskStateChangeListener> getListeners() {
        return Collections.unmodifiableCollection(listeners);
    }

    Path getRootWorkDir() {
        return getSdkRoot().resolve(TEMP);
    }

    /**
     * Example: with SDK root /sdk, component path toolchains and version 3.0, a component with an
     * API version gets /sdk/.temp/toolchains/3.0, and one without gets /sdk/.temp/toolchains.
     */
    protected Path getWorkDir() {
        if (this.getComponent().hasApiVersion()) {
            return getSdkRoot()
                    .resolve(Paths.get(TEMP,
                            this.getComponent().getPath(),
                            this.getComponent().getVersion()));
        }
        return getSdkRoot().resolve(Paths.get(TEMP, this.getComponent().getPath()));
    }

    /**
     * All listeners run inside one call given a 10-second limit; a timeout or any Throwable is
     * only logged at debug level, so a failing listener does not stop the task.
     */
    protected void updateState(TaskState state, Progress progress) {
        try {
            CallTimeLimiter.getInstance().call(() -> {
                progress.debug("Updating state " + state);
                for (TaskStateChangeListener listener : getListeners()) {
                    listener.statusChanged(state, this, progress);
                }
                return null;
            }, 10L, TimeUnit.SECONDS);
        } catch (TimeoutException timeoutException) {
            progress.debug("Update {}:{} state {} timeout.",
                    getComponent().getDisplayName(),
                    getComponent().getVersion(),
                    state);
        } catch (Throwable t) {
            progress.debug("Failed to update {}:{} state {} ",
                    getComponent().getDisplayName(),
                    getComponent().getVersion(),
                    state,
                    t);
        }
    }
}
