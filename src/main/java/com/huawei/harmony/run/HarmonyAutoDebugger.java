/*
 * Picks one of the debuggers registered under AndroidDebugger.EP_NAME and hands the launch or
 * attach to it, so one "Auto" entry can serve native, JS, Java and combined modules. findDebuggers
 * caches the registered debuggers in fields. getInternalDebugger then combines three ProjectUtil
 * checks on the module with the device API level to choose among them. getConnectDebuggerTask
 * stores its choice in internalDebugger, which getInternalDebugger() reports. attachToClient makes
 * a fresh choice from the module selected in the project and does not store it.
 */
package com.huawei.harmony.run;

import com.android.ddmlib.Client;
import com.android.ddmlib.ClientData;
import com.android.sdklib.AndroidVersion;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.editor.AndroidDebuggerState;
import com.android.tools.idea.run.editor.AndroidJavaDebugger;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.huawei.harmony.exception.ModuleNotFoundException;
import com.huawei.harmony.run.ace.DualJsDebugger;
import com.huawei.harmony.run.ace.JsDebugger;
import com.huawei.harmony.utils.DebuggerUtils;
import com.huawei.harmony.utils.ProjectUtil;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.Objects;
import java.util.Set;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 自动连接Debugger
 *
 */
public class HarmonyAutoDebugger extends AndroidJavaDebugger {
    public static final String ID = "Auto";
    private static final String DISPLAY_NAME = "Detect Automatically";
    private static final Logger LOG = Logger.getInstance(HarmonyAutoDebugger.class);

    // Minimum API level for using the native debugger.
    private static final int NATIVE_DEBUGGER_API_LEVEL = 24;

    /**
     * Cached extension instances filled by findDebuggers; each stays null when no matching
     * extension is registered.
     */
    private AndroidDebugger nativeDebugger;
    private AndroidJavaDebugger javaDebugger;
    private JsDebugger jsDebugger;
    private DualJsDebugger dualJsDebugger;
    private AndroidDebugger dualNativeDebugger;

    /**
     * Debugger chosen by the most recent getConnectDebuggerTask call; null before the first call.
     */
    private AndroidDebugger internalDebugger;

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    @Override
    public boolean shouldBeDefault() {
        return true;
    }

    @Nullable
    @Override
    public AndroidDebugger getInternalDebugger() {
        return internalDebugger;
    }

    @NotNull
    @Override
    public DebugConnectorTask getConnectDebuggerTask(@NotNull ExecutionEnvironment env,
                                                     @Nullable AndroidVersion version,
                                                     @NotNull Set<String> applicationIds,
                                                     @NotNull AndroidFacet facet,
                                                     @NotNull AndroidDebuggerState state,
                                                     @NotNull String runConfigTypeId) {
        // A null debuggee module is replaced by the facet's module, so the selection below always
        // has a module to inspect; the change is written back into the shared state object.
        Objects.requireNonNull(state);
        if (state.getDebuggeeModule() == null) {
            state.setDebuggeeModule(facet.getModule());
        }

        Module debuggeeModule = state.getDebuggeeModule();
        // The choice is kept in a field so getInternalDebugger() can report which debugger is
        // serving the current session.
        internalDebugger = getInternalDebugger(debuggeeModule, version);
        DebugConnectorTask task = internalDebugger
                .getConnectDebuggerTask(env, version, applicationIds, facet, state, runConfigTypeId);
        return task;
    }

    @Override
    public void attachToClient(@NotNull Project project, @NotNull Client client) {
        Objects.requireNonNull(client);
        ClientData clientData = client.getClientData();
        // Clients with no data or no description are ignored silently, before any module lookup
        // can throw.
        if (clientData == null) {
            return;
        }

        String appName = clientData.getClientDescription();
        if (appName == null) {
            return;
        }

        // The module comes from the project's current selection, not from the client, so attaching
        // uses whatever module is selected at that moment.
        Module module = DebuggerUtils.getSelectedModule(project);
        if (module == null) {
            throw new ModuleNotFoundException("Module to debug is empty");
        }

        // The device's version feeds the same API-level test as a launch, so an old device can
        // still steer a native module to a non-native debugger.
        AndroidDebugger debugger = getInternalDebugger(module, client.getDevice().getVersion());
        debugger.attachToClient(project, client);
    }

    @NotNull
    private synchronized AndroidDebugger getInternalDebugger(Module debuggeeModule,
                                                             @Nullable AndroidVersion version) {
        findDebuggers();
        // Native debugging needs a registered native debugger, a native module, and either an
        // unknown version or a feature level of at least 24; for example, level 23 turns useNative
        // off.
        boolean useNative = nativeDebugger != null
                && ProjectUtil.isNativeModule(debuggeeModule)
                && (version == null || version.getFeatureLevel() >= NATIVE_DEBUGGER_API_LEVEL);
        // Java debugging is wanted whenever the module does not support fitness devices.
        boolean useJava = !ProjectUtil.isFitnessDeviceSupported(debuggeeModule);
        boolean useJS = ProjectUtil.isAceModule(debuggeeModule);
        // Only four flag combinations map to a specialised debugger. Every other combination falls
        // back to the plain Java debugger, including all three off, all three on, or native
        // together with JS. For example, useJava=true, useNative=false and useJS=true returns
        // dualJsDebugger.
        if (!useJava && useNative && !useJS) {
            return nativeDebugger;
        }
        if (!useJava && !useNative && useJS) {
            return jsDebugger;
        }
        if (useJava && useNative && !useJS) {
            return dualNativeDebugger;
        }
        if (useJava && !useNative && useJS) {
            return dualJsDebugger;
        }
        return javaDebugger;
    }

    private synchronized void findDebuggers() {
        // The scan is skipped only when all five debuggers are cached; if any is missing, every
        // extension is scanned again and matching fields are overwritten.
        if (nativeDebugger != null && javaDebugger != null
                && jsDebugger != null && dualJsDebugger != null && dualNativeDebugger != null) {
            return;
        }
        for (AndroidDebugger debugger : AndroidDebugger.EP_NAME.getExtensions()) {
            // Dual and Native are matched by id; the JS debuggers are matched by type, with
            // DualJsDebugger tested first so such an instance never lands in jsDebugger even if it
            // is also a JsDebugger.
            if (debugger.getId().equals("Dual")) {
                dualNativeDebugger = debugger;
            } else if (debugger.getId().equals("Native")) {
                nativeDebugger = debugger;
            } else if (debugger instanceof DualJsDebugger) {
                dualJsDebugger = (DualJsDebugger) debugger;
            } else if (debugger instanceof JsDebugger) {
                jsDebugger = (JsDebugger) debugger;
            } else if (debugger instanceof AndroidJavaDebugger
                    && debugger.getClass() == AndroidJavaDebugger.class) {
                javaDebugger = (AndroidJavaDebugger) debugger;
            } else {
                LOG.info("The debug type is auto.");
            }
        }
    }
}
