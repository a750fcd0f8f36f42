// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.frame;

import java.util.List;

/** The frames of one thread at a stop. */
public abstract class XExecutionStack {
    private final String myDisplayName;

    protected XExecutionStack(String displayName) {
        myDisplayName = displayName;
    }

    public String getDisplayName() {
        return myDisplayName;
    }

    public abstract XStackFrame getTopFrame();

    public abstract void computeStackFrames(int firstFrameIndex, XStackFrameContainer container);

    /** Takes the frames computed by a stack. */
    public interface XStackFrameContainer {
        void addStackFrames(List<? extends XStackFrame> stackFrames, boolean last);

        void errorOccurred(String errorMessage);
    }
}
