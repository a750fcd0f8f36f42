// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.local;

import java.util.List;

/** Document changes sent to a service together. */
public class DocumentChangeEventGroup {
    private final List<AbstractDocumentEvent> events;

    public DocumentChangeEventGroup(List<AbstractDocumentEvent> events) {
        this.events = events;
    }

    public List<AbstractDocumentEvent> getEvents() {
        return events;
    }
}
