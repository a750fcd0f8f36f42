/*
 * Gets the device bridge going for a project and reports the result through HdcInitCallback. The
 * hdc binary is found through the Android SDK helper, the bridge is requested from AdbService, and
 * success or failure reaches the callback through invokeLater.
 */
package com.huawei.ide;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.tools.idea.adb.AdbService;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.File;

import org.jetbrains.android.sdk.AndroidSdkUtils;

/**
 * Starts the device bridge with the project's hdc binary.
 */
public final class HdcUtil {
    private static final Logger LOG = Logger.getInstance(HdcUtil.class);

    private HdcUtil() {
    }

    /**
     * Starts the bridge, or takes the running one, and tells the callback on the UI thread.
     */
    public static void initHdc(Project project, HdcInitCallback callback) {
        File hdc = AndroidSdkUtils.getAdb(project);
        // With no binary, fail is still delivered through invokeLater, like every other outcome,
        // so the callback never runs on the caller's own thread.
        if (hdc == null) {
            LOG.warn("No hdc found for the project");
            ApplicationManager.getApplication().invokeLater(callback::fail);
            return;
        }
        // directExecutor runs these methods on whichever thread completes the future, and
        // invokeLater then moves the call onto the UI thread. The bridge object itself is not
        // passed on to the callback.
        Futures.addCallback(AdbService.getInstance().getDebugBridge(hdc), new FutureCallback<AndroidDebugBridge>() {
            @Override
            public void onSuccess(AndroidDebugBridge result) {
                ApplicationManager.getApplication().invokeLater(callback::success);
            }

            @Override
            public void onFailure(Throwable throwable) {
                LOG.warn("hdc could not be started", throwable);
                ApplicationManager.getApplication().invokeLater(callback::fail);
            }
        }, MoreExecutors.directExecutor());
    }
}
