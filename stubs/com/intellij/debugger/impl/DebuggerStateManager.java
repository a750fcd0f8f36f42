// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger.impl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The debugger's current context; tells the listeners when it changes. */
public class DebuggerStateManager {
    private final List<DebuggerContextListener> listeners = new CopyOnWriteArrayList<>();
    private DebuggerContextImpl context;

    public void addListener(DebuggerContextListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DebuggerContextListener listener) {
        listeners.remove(listener);
    }

    public DebuggerContextImpl getContext() {
        return context;
    }

    public void setState(DebuggerContextImpl context, DebuggerSession.Event event) {
        this.context = context;
        for (DebuggerContextListener listener : listeners) {
            listener.changeEvent(context, event);
        }
    }
}
