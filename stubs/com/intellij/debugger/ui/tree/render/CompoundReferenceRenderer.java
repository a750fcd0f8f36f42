// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger.ui.tree.render;

/** A renderer of objects, known by its name, such as "List" or "Integer". */
public class CompoundReferenceRenderer implements Renderer {
    private final String name;

    public CompoundReferenceRenderer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
