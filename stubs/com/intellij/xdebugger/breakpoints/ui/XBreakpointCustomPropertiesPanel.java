// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.breakpoints.ui;

import com.intellij.xdebugger.breakpoints.XBreakpoint;

import javax.swing.JComponent;

/** A panel of a breakpoint type's own settings in the breakpoint dialog. */
public abstract class XBreakpointCustomPropertiesPanel<B extends XBreakpoint<?>> {
    public abstract JComponent getComponent();

    public abstract void saveTo(B breakpoint);

    public abstract void loadFrom(B breakpoint);
}
