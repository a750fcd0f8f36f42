/*
 * Describes one tracked event: a type, a timestamp string, an event name, two session strings and
 * a free-form property map. Instances come only from the nested Builder, because the constructor
 * is private. After construction, every field can still be changed through its setter.
 * TraceData2Events fills one of these per trace record. It uses the record's sid as the type and
 * sets both session fields to empty strings.
 */
package com.huawei.ide.trace.module;

import java.util.Map;

/**
 * EventBean
 *
 */
@SuppressWarnings("PMD.VariableNamingConventions")
public class EventBean {

    private String type;

    private String eventtime;

    private String event;

    private String event_session_name;

    private String first_session_event;

    /**
     * Values are Objects so that parsed JSON numbers, strings and nested structures can sit side
     * by side. The map is held by reference, so later changes to the caller's map are visible
     * here.
     */
    private Map<String, Object> properties;

    /**
     * Constructor
     *
     * @param builder parameter
     */
    @SuppressWarnings({"checkstyle:HiddenField"})
    private EventBean(Builder builder) {
        // Copies all six builder fields as-is, with no checks. Any field the builder never set is
        // null in the bean.
        type = builder.type;
        eventtime = builder.eventtime;
        event = builder.event;
        event_session_name = builder.event_session_name;
        first_session_event = builder.first_session_event;
        properties = builder.properties;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEventtime() {
        return eventtime;
    }

    public void setEventtime(String eventtime) {
        this.eventtime = eventtime;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * The getter and setter use camel case while the field keeps its underscored name. Any
     * serializer that goes by accessor names therefore sees a different key than the field name.
     */
    public String getEventSessionName() {
        return event_session_name;
    }

    public void setEventSessionName(String event_session_name) {
        this.event_session_name = event_session_name;
    }

    public String getFirstSessionEvent() {
        return first_session_event;
    }

    public void setFirstSessionEvent(String first_session_event) {
        this.first_session_event = first_session_event;
    }

    /**
     * EventBean builder
     */
    @SuppressWarnings({"checkstyle:HiddenField"})
    public static final class Builder {

        private String type;

        private String eventtime;

        private String event;

        private String event_session_name;

        private String first_session_event;

        // Holds the map reference given to properties(val). It is not copied, so the bean and the
        // caller share one map.
        private Map<String, Object> properties;

        /**
         * Constructor
         */
        public Builder() {
        }

        /**
         * EventBean builder
         *
         * @param val type
         * @return this object
         */
        public Builder type(String val) {
            type = val;
            return this;
        }

        /**
         * EventBean builder
         *
         * @param val time
         * @return this object
         */
        public Builder eventtime(String val) {
            eventtime = val;
            return this;
        }

        /**
         * EventBean builder
         *
         * @param val event
         * @return this object
         */
        public Builder event(String val) {
            event = val;
            return this;
        }

        /**
         * EventBean builder
         *
         * @param val event session name
         * @return this object
         */
        public Builder eventSessionName(String val) {
            event_session_name = val;
            return this;
        }

        /**
         * EventBean builder
         *
         * @param val first session event
         * @return this object
         */
        public Builder firstSessionEvent(String val) {
            first_session_event = val;
            return this;
        }

        /**
         * EventBean builder
         *
         * @param val properties
         * @return this object
         */
        public Builder properties(Map<String, Object> val) {
            properties = val;
            return this;
        }

        /**
         * Builder
         *
         * @return EventBean
         */
        public EventBean build() {
            // Can be called more than once. Each result is a separate bean, but the beans share
            // any map reference held by the builder.
            return new EventBean(this);
        }
    }
}
