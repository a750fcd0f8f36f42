// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger.ui.impl.watch;

import com.intellij.debugger.ui.tree.render.Renderer;
import com.sun.jdi.Value;

/** What the Java debugger knows of a value: the JDI value, the renderer that showed it, its text. */
public class ValueDescriptorImpl {
    private final Value value;
    private final Renderer lastRenderer;
    private final String valueText;
    private final boolean expandable;

    public ValueDescriptorImpl(Value value, Renderer lastRenderer, String valueText, boolean expandable) {
        this.value = value;
        this.lastRenderer = lastRenderer;
        this.valueText = valueText;
        this.expandable = expandable;
    }

    public Value getValue() {
        return value;
    }

    public Renderer getLastRenderer() {
        return lastRenderer;
    }

    public String getValueText() {
        return valueText;
    }

    public boolean isExpandable() {
        return expandable;
    }
}
