/*
 * Carries the fields shared by a batch of events: several device and user identifier strings, a
 * nested bean of environment properties, and a global-properties value kept as a plain string.
 * AllEventBean stores one of these next to its list of events. It is built through the nested
 * Builder, whose build() copies all nine values by reference. Each value stays changeable through
 * its setter afterwards.
 */
package com.huawei.ide.trace.module;

/**
 * EventCommonBean
 *
 */
public class EventCommonBean {

    /**
     * Every identifier below is an optional string. Nothing here checks its format, and any one
     * left unset on the builder is null in the bean.
     */
    private String androidid;

    private String imei;

    private String uuid;

    private String udid;

    private String oaid;

    private String upid;

    private String sn;

    /**
     * The nested block of environment details. Any changes made to that bean after it is assigned
     * are visible through this one.
     */
    private EventCommonPropertiesBean properties;

    /**
     * Kept as a raw string, not as a map or object. Whatever structure it holds must already be
     * encoded by the caller.
     */
    private String events_global_properties;

    /**
     * Constructor
     *
     * @param builder parameter
     */
    private EventCommonBean(Builder builder) {
        // Field-for-field copy from the builder. Because every builder field starts as null, a
        // bean built with no calls has all nine fields null.
        androidid = builder.androidid;
        imei = builder.imei;
        uuid = builder.uuid;
        udid = builder.udid;
        oaid = builder.oaid;
        upid = builder.upid;
        sn = builder.sn;
        properties = builder.properties;
        events_global_properties = builder.events_global_properties;
    }

    public String getAndroidid() {
        return androidid;
    }

    /**
     * The parameter name differs in case from the field. The assignment targets the lowercase
     * field, which is the one the getter returns.
     */
    public void setAndroidid(String androidId) {
        this.androidid = androidId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public EventCommonPropertiesBean getProperties() {
        return properties;
    }

    public void setProperties(EventCommonPropertiesBean properties) {
        this.properties = properties;
    }

    public String getEventsGlobalProperties() {
        return events_global_properties;
    }

    public void setEventsGlobalProperties(String events_global_properties) {
        this.events_global_properties = events_global_properties;
    }

    /**
     * EventCommonBean builder
     */
    @SuppressWarnings({"checkstyle:HiddenField"})
    public static final class Builder {

        private String androidid;

        private String imei;

        private String uuid;

        private String udid;

        private String oaid;

        private String upid;

        private String sn;

        private EventCommonPropertiesBean properties;

        private String events_global_properties;

        /**
         * Constructor
         */
        public Builder() {
        }

        public Builder androidid(String val) {
            androidid = val;
            return this;
        }

        public Builder imei(String val) {
            imei = val;
            return this;
        }

        public Builder uuid(String val) {
            uuid = val;
            return this;
        }

        public Builder udid(String val) {
            udid = val;
            return this;
        }

        public Builder oaid(String val) {
            oaid = val;
            return this;
        }

        public Builder upid(String val) {
            upid = val;
            return this;
        }

        public Builder sn(String val) {
            sn = val;
            return this;
        }

        // Stores the given bean reference, not a copy of its contents.
        public Builder properties(EventCommonPropertiesBean val) {
            properties = val;
            return this;
        }

        public Builder eventsGlobalProperties(String val) {
            events_global_properties = val;
            return this;
        }

        /**
         * EventCommonBean build
         *
         * @return EventCommonBean
         */
        public EventCommonBean build() {
            // Each call returns a new bean holding the builder's current values, so the same
            // builder can produce several beans.
            return new EventCommonBean(this);
        }
    }
}
