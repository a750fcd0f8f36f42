// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.frame;

import com.intellij.xdebugger.frame.presentation.XValuePresentation;
import javax.swing.Icon;

/** A node of the debugger's trees that a value presents itself to. */
public interface XValueNode {
    void setPresentation(Icon icon, String type, String value, boolean hasChildren);

    void setPresentation(Icon icon, XValuePresentation presentation, boolean hasChildren);

    /** Shows a link that computes the full value on demand. */
    default void setFullValueEvaluator(XFullValueEvaluator fullValueEvaluator) {
    }
}
