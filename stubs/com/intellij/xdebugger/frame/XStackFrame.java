// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.frame;

import com.intellij.ui.ColoredTextContainer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;

/** A frame of an execution stack: where it is, how it shows, its variables and its evaluator. */
public class XStackFrame extends XValueContainer {

    public XSourcePosition getSourcePosition() {
        return null;
    }

    /** Evaluates expressions in this frame; none by default. */
    public XDebuggerEvaluator getEvaluator() {
        return null;
    }

    /** Shows the frame in the frames list: by default its position. */
    public void customizePresentation(ColoredTextContainer component) {
        XSourcePosition position = getSourcePosition();
        component.append(position == null ? "<frame not available>"
            : position.getFile().getName() + ":" + (position.getLine() + 1), SimpleTextAttributes.REGULAR_ATTRIBUTES);
    }

    /** Whether the frame has a source file to show. */
    public boolean hasSourceFile() {
        return getSourcePosition() != null;
    }

    /** What makes two frames of successive stops the same frame; none by default. */
    public Object getEqualityObject() {
        return null;
    }
}
