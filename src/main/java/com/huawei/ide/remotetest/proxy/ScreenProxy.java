/*
 * Opens a WebSocket for screen data and keeps it alive with a heartbeat. startProxy creates the
 * endpoint, attaches the close observer and schedules a LOOP envelope 10 s later and every 30 s
 * after that. If the connection fails, it returns false and passes the error message to the
 * listener. stopProxy stops the heartbeat and closes the endpoint, and getEndPoint exposes the
 * current endpoint.
 */
package com.huawei.ide.remotetest.proxy;

import com.huawei.ide.remotetest.util.Envelop;
import com.huawei.ide.remotetest.util.observer.WebSocketCloseObserver;
import com.huawei.ide.remotetest.websocket.ScreenWebSocketEndpoint;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.websocket.DeploymentException;

public class ScreenProxy {

    private static final Logger LOG = Logger.getInstance(ScreenProxy.class);
    /**
     * volatile so that the unsynchronized check in getInstance sees a fully constructed instance.
     */
    private static volatile ScreenProxy myInstance;
    private ScheduledExecutorService scheduledExecutorService = null;
    private ScreenWebSocketEndpoint screenWebSocketEndpoint;
    /**
     * Stored on every start; in the shown code it is called only when creating the endpoint fails.
     */
    private OnResultListener onResultListener;

    private ScreenProxy() {}

    public static ScreenProxy getInstance() {
        if (myInstance == null) {
            synchronized (ScreenProxy.class) {
                if (myInstance == null) {
                    myInstance = new ScreenProxy();
                }
            }
        }
        return myInstance;
    }

    public interface OnResultListener {
        void onResult(String errorMessage);
    }

    /**
     * Returns true once the endpoint is connected and the heartbeat is scheduled. For example, a
     * refused connection throws IOException, so flag becomes false and the listener receives the
     * exception message.
     */
    public boolean startProxy(String url,WebSocketCloseObserver webSocketCloseObserver, OnResultListener listener) {
        boolean flag = true;
        onResultListener = listener;
        try {
            screenWebSocketEndpoint = new ScreenWebSocketEndpoint(url);
            screenWebSocketEndpoint.setWebSocketCloseObserver(webSocketCloseObserver);
            // Sends the heartbeat packets
            scheduledExecutorService =
                    AppExecutorUtil.createBoundedScheduledExecutorService("EMULATOR-KIT-SCREEN", 1);
            // The lambda reads the field on each run, so the heartbeat goes to whichever endpoint
            // the field holds at that moment.
            scheduledExecutorService.scheduleWithFixedDelay(() -> screenWebSocketEndpoint.sendText(new Envelop("LOOP", "LOOP")
                    .toJSONString()), 10, 30, TimeUnit.SECONDS);
        } catch (IOException | DeploymentException e) {
            flag = false;
            // The exception message is not logged here; only the listener receives it.
            LOG.error("init ScreenWebSocketEndpoint failed");
            if (onResultListener != null) {
                onResultListener.onResult(e.getMessage());
            }
        }
        return flag;
    }

    public void stopProxy() {
        LOG.warn("Stop Screen proxy.");
        if (scheduledExecutorService != null) {
            try {
                // Do not wait for asynchronous task completion is needed
                scheduledExecutorService.shutdownNow();
            } catch (IllegalStateException | SecurityException e) {
                scheduledExecutorService = null;
            }

            // Also nulled after a failed shutdown, so the next start creates a fresh executor.
            scheduledExecutorService = null;
        }
        if (screenWebSocketEndpoint != null) {
            screenWebSocketEndpoint.close("close by stopProxy");
            screenWebSocketEndpoint = null;
        }
    }

    /**
     * Null before the first start and after stopProxy. After a failed start it still holds the
     * previous value, because the assignment never happened.
     */
    public ScreenWebSocketEndpoint getEndPoint() {
        return screenWebSocketEndpoint;
    }
}
