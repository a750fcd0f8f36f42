// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.observable.core;

public class IntValueProperty extends IntProperty {
    private Integer myValue;

    public IntValueProperty() {
        this(0);
    }

    public IntValueProperty(int value) {
        myValue = value;
    }

    @Override
    public Integer get() {
        return myValue;
    }

    @Override
    protected void setDirectly(Integer value) {
        myValue = value;
    }
}
