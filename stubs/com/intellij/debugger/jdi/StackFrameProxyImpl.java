// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger.jdi;

import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.StackFrame;

import java.util.ArrayList;
import java.util.List;

/** A frame of a suspended Java thread, over its JDI frame. */
public class StackFrameProxyImpl {
    private final StackFrame stackFrame;

    public StackFrameProxyImpl(StackFrame stackFrame) {
        this.stackFrame = stackFrame;
    }

    public StackFrame getStackFrame() throws EvaluateException {
        return stackFrame;
    }

    public List<LocalVariableProxyImpl> visibleVariables() throws EvaluateException {
        try {
            List<LocalVariableProxyImpl> variables = new ArrayList<>();
            for (LocalVariable variable : stackFrame.visibleVariables()) {
                variables.add(new LocalVariableProxyImpl(variable));
            }
            return variables;
        } catch (AbsentInformationException e) {
            throw new EvaluateException(e.getMessage(), e);
        }
    }

    /** The visible local of that name, or null. */
    public LocalVariableProxyImpl visibleVariableByName(String name) throws EvaluateException {
        try {
            LocalVariable variable = stackFrame.visibleVariableByName(name);
            return variable == null ? null : new LocalVariableProxyImpl(variable);
        } catch (AbsentInformationException e) {
            throw new EvaluateException(e.getMessage(), e);
        }
    }
}
