// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.adb;

import com.android.ddmlib.AndroidDebugBridge;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.intellij.openapi.application.ApplicationManager;

import java.io.File;

/** Starts the debug bridge with the given device client binary, once. */
public class AdbService {
    private static final AdbService INSTANCE = new AdbService();

    private SettableFuture<AndroidDebugBridge> future;

    public static AdbService getInstance() {
        return INSTANCE;
    }

    public synchronized ListenableFuture<AndroidDebugBridge> getDebugBridge(File adb) {
        if (future == null) {
            future = SettableFuture.create();
            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                try {
                    AndroidDebugBridge.init(false);
                    AndroidDebugBridge bridge = AndroidDebugBridge.createBridge(adb.getPath(), false);
                    if (bridge == null) {
                        future.setException(new IllegalStateException("Cannot start " + adb));
                    } else {
                        future.set(bridge);
                    }
                } catch (RuntimeException e) {
                    future.setException(e);
                }
            });
        }
        return future;
    }
}
