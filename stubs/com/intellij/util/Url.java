// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

/** An url kept in its external form. */
public final class Url {
    private final String externalForm;

    Url(String externalForm) {
        this.externalForm = externalForm;
    }

    @Override
    public String toString() {
        return externalForm;
    }
}
