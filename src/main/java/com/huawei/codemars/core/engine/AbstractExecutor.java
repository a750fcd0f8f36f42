package com.huawei.codemars.core.engine;

import com.huawei.codemars.core.EngineContext;

/**
 * Runs one engine: preExecute checks that it can run, getCommand gives its command line.
 */
public abstract class AbstractExecutor {
    protected EngineContext context;

    protected AbstractExecutor(EngineContext context) {
        this.context = context;
    }

    public abstract boolean preExecute();

    public abstract AbstractCommand getCommand();
}
