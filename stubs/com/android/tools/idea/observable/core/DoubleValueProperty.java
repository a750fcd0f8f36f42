// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.observable.core;

public class DoubleValueProperty extends DoubleProperty {
    private Double myValue;

    public DoubleValueProperty() {
        this(0.0);
    }

    public DoubleValueProperty(double value) {
        myValue = value;
    }

    @Override
    public Double get() {
        return myValue;
    }

    @Override
    protected void setDirectly(Double value) {
        myValue = value;
    }
}
