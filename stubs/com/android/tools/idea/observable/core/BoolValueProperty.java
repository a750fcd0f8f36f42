// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.observable.core;

public class BoolValueProperty extends BoolProperty {
    private Boolean myValue;

    public BoolValueProperty() {
        this(false);
    }

    public BoolValueProperty(boolean value) {
        myValue = value;
    }

    @Override
    public Boolean get() {
        return myValue;
    }

    @Override
    protected void setDirectly(Boolean value) {
        myValue = value;
    }
}
