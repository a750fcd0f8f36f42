/*
 * Fetches the trace application service once the IDE application's components are initialized and
 * asks it to subscribe, so trace events are listened for from startup; the step is logged
 * afterwards.
 */
package com.huawei.deveco.res.trace;

import com.intellij.ide.ApplicationInitializedListener;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;

/**
 * Plugin initialize Listener
 */
public class TraceApplicationInitializedListener implements ApplicationInitializedListener {
    private static final Logger LOG = Logger.getInstance(TraceApplicationInitializedListener.class);

    @Override
    public void componentsInitialized() {
        TraceApplicationService traceApplicationService = ServiceManager.getService(TraceApplicationService.class);
        traceApplicationService.subscribe();
        LOG.info("ApplicationInitialized");
    }
}
