package com.huawei.codemars.core.engine;

import com.huawei.codemars.core.EngineContext;

import java.io.IOException;

/**
 * The command line of one engine, per platform.
 */
public abstract class AbstractCommand {
    protected EngineContext context;

    protected String tempFilePath;

    protected AbstractCommand(EngineContext context) {
        this.context = context;
        this.tempFilePath = context.getTempFilePath();
    }

    public abstract String getName();

    public abstract String[] getWindowsCommand() throws IOException;

    public abstract String[] getLinuxCommand() throws IOException;

    /**
     * The file the engine writes its report to, among the run's temporary files.
     */
    protected String getTempReportPath() {
        return tempFilePath + getName() + "_report.xml";
    }
}
