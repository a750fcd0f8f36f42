// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.local;

/** A change to the text of one file, named by its path. */
public abstract class AbstractDocumentEvent {
    private final String path;

    protected AbstractDocumentEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
