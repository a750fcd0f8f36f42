/*
 * Holds two mutable flags, one for loading the schema and one for loading the config, as a single
 * option object.
 */
package com.huawei.deveco.res.json.preview.comm.protocol;

/**
 * LoadDataOption
 */
public class LoadDataOption {
    private boolean loadSchema;
    private boolean loadConfig;

    public LoadDataOption(boolean loadSchema, boolean loadConfig) {
        this.loadSchema = loadSchema;
        this.loadConfig = loadConfig;
    }

    /**
     * Leaves both flags at the Java default of false until the setters change them.
     */
    public LoadDataOption() {
    }

    public boolean isLoadSchema() {
        return loadSchema;
    }

    public void setLoadSchema(boolean loadSchema) {
        this.loadSchema = loadSchema;
    }

    public boolean isLoadConfig() {
        return loadConfig;
    }

    public void setLoadConfig(boolean loadConfig) {
        this.loadConfig = loadConfig;
    }
}
