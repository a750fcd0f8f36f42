// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui.update;

/** A request in a merging queue, identified by its identity object. */
public abstract class Update implements Runnable {
    private final Object identity;

    public Update(Object identity) {
        this.identity = identity;
    }

    public Object getEqualityObjects() {
        return identity;
    }

    /** Whether this request makes the given one unneeded. */
    public boolean canEat(Update update) {
        return false;
    }
}
