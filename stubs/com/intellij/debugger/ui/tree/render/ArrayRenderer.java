// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger.ui.tree.render;

public class ArrayRenderer implements Renderer {
}
