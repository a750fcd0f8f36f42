// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.breakpoints;

import javax.swing.JComponent;
import com.intellij.xdebugger.breakpoints.ui.XBreakpointCustomPropertiesPanel;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

/** A kind of breakpoint: its id, its title, and the editor of its conditions. */
public abstract class XBreakpointType<B extends XBreakpoint<P>, P extends XBreakpointProperties> {
    private final String id;
    private final String title;

    protected XBreakpointType(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public final String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public XDebuggerEditorsProvider getEditorsProvider(B breakpoint, Project project) {
        return null;
    }

    /** A new breakpoint of this type, asked from the user; none by default. */
    public B addBreakpoint(Project project, JComponent parentComponent) {
        return null;
    }

    /** The panel of this type's own settings; none by default. */
    public XBreakpointCustomPropertiesPanel<B> createCustomPropertiesPanel(Project project) {
        return null;
    }
}
