/*
 * Holds one event batch: a single common block shared by every event, plus a list of per-event
 * records, both assembled through the nested Builder. build() copies the builder's two references
 * into the bean. The setters can replace either field later. The list is stored by reference, so
 * changes made through the builder's list or the getter show up in the bean.
 */
package com.huawei.ide.trace.module;

import java.util.ArrayList;

@SuppressWarnings({"checkstyle:FinalClass"})
public class AllEventBean {
    private EventCommonBean events_common;

    private ArrayList<EventBean> events;

    /**
     * Constructor
     *
     * @param builder parameter
     */
    private AllEventBean(Builder builder) {
        events = builder.events;
        events_common = builder.events_common;
    }

    public EventCommonBean getEventsCommon() {
        return events_common;
    }

    public void setEventsCommon(EventCommonBean events_common) {
        this.events_common = events_common;
    }

    public ArrayList<EventBean> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<EventBean> events) {
        this.events = events;
    }

    @SuppressWarnings({"checkstyle:HiddenField"})
    public static final class Builder {
        private EventCommonBean events_common;

        private ArrayList<EventBean> events;

        public Builder() {
        }

        public Builder events(ArrayList<EventBean> val) {
            events = val;
            return this;
        }

        public Builder eventsCommon(EventCommonBean val) {
            events_common = val;
            return this;
        }

        // Each call makes a new bean that shares the builder's list reference. Any field never set
        // on the builder stays null.
        public AllEventBean build() {
            return new AllEventBean(this);
        }
    }
}
