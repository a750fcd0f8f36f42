package com.huawei.deveco.res.trace;

import com.huawei.deveco.res.trace.subscriptions.TraceSubscriber;
import com.intellij.openapi.components.ServiceManager;

import java.lang.ref.WeakReference;

/**
 * Trace Application Service
 */
public class TraceApplicationService {
    public static TraceApplicationService getInstance() {
        return ServiceManager.getService(TraceApplicationService.class);
    }

    /**
     * The reference is not stored; the subscription is kept alive by the message bus connection
     * that the subscriber opens.
     */
    public void subscribe() {
        // Creating the subscriber registers its listener on the application message bus
        new WeakReference<>(new TraceSubscriber());
    }
}
