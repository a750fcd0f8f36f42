// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells what waits on it once it is done.
 */
public class ActionCallback {
    public static final ActionCallback DONE = new ActionCallback(true);

    private boolean myDone;

    private final List<Runnable> myWhenDone = new ArrayList<>();

    public ActionCallback() {
        this(false);
    }

    private ActionCallback(boolean done) {
        myDone = done;
    }

    public boolean isDone() {
        return myDone;
    }

    public ActionCallback setDone() {
        if (!myDone) {
            myDone = true;
            myWhenDone.forEach(Runnable::run);
            myWhenDone.clear();
        }
        return this;
    }

    public ActionCallback doWhenDone(Runnable runnable) {
        if (myDone) {
            runnable.run();
        } else {
            myWhenDone.add(runnable);
        }
        return this;
    }

    /**
     * Marks the other callback done once this one is.
     */
    public ActionCallback notifyWhenDone(ActionCallback child) {
        return doWhenDone(child::setDone);
    }
}
