/*
 * Wraps a copied list of frames as an IDE execution stack. The top frame is the list's first
 * entry, and frame requests are served from that copy starting at the requested index.
 */
package com.huawei.dap.debug.stackframe;

import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XStackFrame;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The frames of the stopped thread, top frame first.
 */
public class DAPExecutionStack extends XExecutionStack {
    private final List<DAPStackFrame> myFrames;

    public DAPExecutionStack(@Nullable String displayName, List<DAPStackFrame> frames) {
        // A null display name becomes the empty string, so the base class always gets a name
        // string.
        super(displayName == null ? "" : displayName);
        myFrames = new ArrayList<>(frames);
    }

    @Override
    public @Nullable XStackFrame getTopFrame() {
        return myFrames.isEmpty() ? null : myFrames.get(0);
    }

    @Override
    public void computeStackFrames(int firstFrameIndex, XStackFrameContainer container) {
        // Clamping to the size keeps subList from throwing on an index past the end. With 3 frames
        // and index 5, from is 3, and an empty final batch is added.
        int from = Math.min(firstFrameIndex, myFrames.size());
        container.addStackFrames(myFrames.subList(from, myFrames.size()), true);
    }
}
