// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger.ui.tree.render;

/** Shows a Java value in the debugger's trees. */
public interface Renderer {
}
