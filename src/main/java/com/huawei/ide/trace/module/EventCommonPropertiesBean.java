/*
 * Holds environment details attached to an event batch: ROM and EMUI versions, device model, two
 * network codes, package, app and library versions, channel, library name and a tracking flag, all
 * as strings. The nested Builder collects the values, and the private constructor copies them over
 * in one step. Each getter and setter pair carries a fastjson JSONField annotation with the
 * underscored field name. fastjson therefore reads and writes keys such as "_rom_ver" rather than
 * names derived from the camel-case accessors, such as "romVer".
 */
package com.huawei.ide.trace.module;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * EventCommonPropertiesBean
 *
 */
@SuppressWarnings({"checkstyle:MethodCount"})
public class EventCommonPropertiesBean {
    // Every field is an optional string. Each one left unset on the builder becomes null.
    private String _rom_ver;

    private String _emui_ver;

    private String _model;

    private String _mcc;

    private String _mnc;

    private String _package_name;

    private String _app_ver;

    private String _lib_ver;

    private String _channel;

    private String _lib_name;

    private String _oaid_tracking_flag;

    /**
     * Constructor
     *
     * @param builder parameter
     */
    private EventCommonPropertiesBean(Builder builder) {
        // Copies all eleven builder values unchanged. Nothing checks whether any of them is empty
        // or null.
        _rom_ver = builder._rom_ver;
        _emui_ver = builder._emui_ver;
        _model = builder._model;
        _mcc = builder._mcc;
        _mnc = builder._mnc;
        _package_name = builder._package_name;
        _app_ver = builder._app_ver;
        _lib_ver = builder._lib_ver;
        _channel = builder._channel;
        _lib_name = builder._lib_name;
        _oaid_tracking_flag = builder._oaid_tracking_flag;
    }

    // The annotation replaces the key fastjson would take from the getter name. Without it,
    // "getRomVer" would serialize as "romVer" instead of "_rom_ver".
    @JSONField(name = "_rom_ver")
    public String getRomVer() {
        return _rom_ver;
    }

    // The same key on the setter means parsing reads "_rom_ver" back into this field. Serialized
    // output then round-trips with no separate mapping.
    @JSONField(name = "_rom_ver")
    public void setRomVer(String _rom_ver) {
        this._rom_ver = _rom_ver;
    }

    @JSONField(name = "_emui_ver")
    public String getEmuiVer() {
        return _emui_ver;
    }

    @JSONField(name = "_emui_ver")
    public void setEmuiVer(String _emui_ver) {
        this._emui_ver = _emui_ver;
    }

    @JSONField(name = "_model")
    public String getModel() {
        return _model;
    }

    @JSONField(name = "_model")
    public void setModel(String _model) {
        this._model = _model;
    }

    @JSONField(name = "_mcc")
    public String getMcc() {
        return _mcc;
    }

    @JSONField(name = "_mcc")
    public void setMcc(String _mcc) {
        this._mcc = _mcc;
    }

    @JSONField(name = "_mnc")
    public String getMnc() {
        return _mnc;
    }

    @JSONField(name = "_mnc")
    public void setMnc(String _mnc) {
        this._mnc = _mnc;
    }

    @JSONField(name = "_package_name")
    public String getPackageName() {
        return _package_name;
    }

    @JSONField(name = "_package_name")
    public void setPackageName(String _package_name) {
        this._package_name = _package_name;
    }

    @JSONField(name = "_app_ver")
    public String getAppVer() {
        return _app_ver;
    }

    @JSONField(name = "_app_ver")
    public void setAppVer(String _app_ver) {
        this._app_ver = _app_ver;
    }

    @JSONField(name = "_lib_ver")
    public String getLibVer() {
        return _lib_ver;
    }

    @JSONField(name = "_lib_ver")
    public void setLibVer(String _lib_ver) {
        this._lib_ver = _lib_ver;
    }

    @JSONField(name = "_channel")
    public String getChannel() {
        return _channel;
    }

    @JSONField(name = "_channel")
    public void setChannel(String _channel) {
        this._channel = _channel;
    }

    @JSONField(name = "_lib_name")
    public String getLibName() {
        return _lib_name;
    }

    @JSONField(name = "_lib_name")
    public void setLibName(String _lib_name) {
        this._lib_name = _lib_name;
    }

    // Every JSONField name in this class matches its field name exactly. Renaming a field without
    // updating its two annotations would change the JSON key on only one side.
    @JSONField(name = "_oaid_tracking_flag")
    public String getOaidTrackingFlag() {
        return _oaid_tracking_flag;
    }

    @JSONField(name = "_oaid_tracking_flag")
    public void setOaidTrackingFlag(String _oaid_tracking_flag) {
        this._oaid_tracking_flag = _oaid_tracking_flag;
    }

    /**
     * EventCommonPropertiesBean builder
     */
    @SuppressWarnings({"checkstyle:HiddenField"})
    public static final class Builder {
        // Builder fields mirror the bean's fields one-to-one. Any field added to the bean also
        // needs a builder field, a setter method here and a copy line in the private constructor.
        private String _rom_ver;

        private String _emui_ver;

        private String _model;

        private String _mcc;

        private String _mnc;

        private String _package_name;

        private String _app_ver;

        private String _lib_ver;

        private String _channel;

        private String _lib_name;

        private String _oaid_tracking_flag;

        /**
         * Constructor
         */
        public Builder() {
        }

        // Each setter overwrites the previous value and returns the same builder, so calls chain
        // and the last call for a field wins.
        public Builder romVer(String val) {
            _rom_ver = val;
            return this;
        }

        public Builder emuiVer(String val) {
            _emui_ver = val;
            return this;
        }

        public Builder model(String val) {
            _model = val;
            return this;
        }

        public Builder mcc(String val) {
            _mcc = val;
            return this;
        }

        public Builder mnc(String val) {
            _mnc = val;
            return this;
        }

        public Builder packageName(String val) {
            _package_name = val;
            return this;
        }

        public Builder appVer(String val) {
            _app_ver = val;
            return this;
        }

        public Builder libVer(String val) {
            _lib_ver = val;
            return this;
        }

        public Builder channel(String val) {
            _channel = val;
            return this;
        }

        public Builder libName(String val) {
            _lib_name = val;
            return this;
        }

        public Builder oaidTrackingFlag(String val) {
            _oaid_tracking_flag = val;
            return this;
        }

        /**
         * EventCommonPropertiesBean build
         *
         * @return EventCommonPropertiesBean
         */
        public EventCommonPropertiesBean build() {
            // Each call creates a fresh bean from the builder's current state. Reusing the builder
            // after build() does not affect beans already built.
            return new EventCommonPropertiesBean(this);
        }
    }
}
