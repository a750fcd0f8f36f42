// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.observable.core;

public class StringValueProperty extends StringProperty {
    private String myValue;

    public StringValueProperty() {
        this("");
    }

    public StringValueProperty(String value) {
        myValue = value;
    }

    @Override
    public String get() {
        return myValue;
    }

    @Override
    protected void setDirectly(String value) {
        myValue = value;
    }
}
