// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger.jdi;

import com.sun.jdi.LocalVariable;

/** A local variable of a frame. */
public class LocalVariableProxyImpl {
    private final LocalVariable variable;

    public LocalVariableProxyImpl(LocalVariable variable) {
        this.variable = variable;
    }

    public LocalVariable getVariable() {
        return variable;
    }

    public String name() {
        return variable.name();
    }
}
