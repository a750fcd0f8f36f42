// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.frame;

import com.intellij.xdebugger.XExpression;

/** Sets a new value of a variable. */
public abstract class XValueModifier {
    public abstract void setValue(XExpression expression, XModificationCallback callback);

    /** Told when the value is set, or why not. */
    public interface XModificationCallback {
        void valueModified();

        void errorOccurred(String errorMessage);
    }
}
