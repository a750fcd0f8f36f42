// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The debugger kind chosen for a configuration, and each kind's state. */
public class AndroidDebuggerContext {
    private final Map<String, AndroidDebuggerState> states = new HashMap<>();
    private String debuggerType;

    public AndroidDebuggerContext(String defaultDebuggerType) {
        this.debuggerType = defaultDebuggerType;
    }

    public String getDebuggerType() {
        return debuggerType;
    }

    public void setDebuggerType(String type) {
        this.debuggerType = type;
    }

    public List<AndroidDebugger> getAndroidDebuggers() {
        return new ArrayList<>(AndroidDebugger.EP_NAME.getExtensionList());
    }

    public AndroidDebugger getAndroidDebugger() {
        for (AndroidDebugger debugger : getAndroidDebuggers()) {
            if (debugger.getId().equals(debuggerType)) {
                return debugger;
            }
        }
        return null;
    }

    public <T extends AndroidDebuggerState> T getAndroidDebuggerState() {
        return getAndroidDebuggerState(debuggerType);
    }

    @SuppressWarnings("unchecked")
    public <T extends AndroidDebuggerState> T getAndroidDebuggerState(String type) {
        synchronized (states) {
            AndroidDebuggerState state = states.get(type);
            if (state == null) {
                AndroidDebugger debugger = null;
                for (AndroidDebugger candidate : getAndroidDebuggers()) {
                    if (candidate.getId().equals(type)) {
                        debugger = candidate;
                    }
                }
                if (debugger == null) {
                    return null;
                }
                state = debugger.createState();
                states.put(type, state);
            }
            return (T) state;
        }
    }
}
