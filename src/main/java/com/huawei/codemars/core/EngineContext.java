package com.huawei.codemars.core;

/**
 * What an engine's executor and command share for one run: its options and the folder (ending
 * with a separator) where its temporary lists are written.
 */
public class EngineContext {
    private final EngineParameters parameters;
    private final String tempFilePath;

    public EngineContext(EngineParameters parameters, String tempFilePath) {
        this.parameters = parameters;
        this.tempFilePath = tempFilePath;
    }

    public EngineParameters getParameters() {
        return parameters;
    }

    public String getTempFilePath() {
        return tempFilePath;
    }
}
