// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.local;

/** The whole new text of a file. */
public class LargeChangeEvent extends AbstractDocumentEvent {
    private final String text;

    public LargeChangeEvent(String path, String text) {
        super(path);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
