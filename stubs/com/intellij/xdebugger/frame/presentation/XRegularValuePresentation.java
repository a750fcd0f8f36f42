// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.frame.presentation;

/** A plain value with its type. */
public class XRegularValuePresentation extends XValuePresentation {
    private final String myValue;

    private final String myType;

    public XRegularValuePresentation(String value, String type) {
        myValue = value;
        myType = type;
    }

    @Override
    public String getType() {
        return myType;
    }

    @Override
    public String getText() {
        return myValue;
    }
}
