// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.frame.presentation;

/** A value that is an error message. */
public class XErrorValuePresentation extends XValuePresentation {
    private final String myError;

    public XErrorValuePresentation(String error) {
        myError = error;
    }

    @Override
    public String getText() {
        return myError;
    }
}
