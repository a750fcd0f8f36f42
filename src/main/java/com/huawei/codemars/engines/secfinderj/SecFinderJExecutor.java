/*
 * Connects the engine to the executor framework. preExecute returns false and logs when the engine
 * directory is missing, and getCommand returns a fresh command builder that shares this executor's
 * context, so each command gets new timestamped temp file names.
 */
package com.huawei.codemars.engines.secfinderj;

import com.huawei.codemars.core.EngineContext;
import com.huawei.codemars.core.engine.AbstractCommand;
import com.huawei.codemars.core.engine.AbstractExecutor;
import com.huawei.codemars.engines.secfinderj.config.SecFinderJProperties;
import com.huawei.codemars.util.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecFinderJExecutor extends AbstractExecutor {

    private static final Logger LOG = LoggerFactory.getLogger(SecFinderJExecutor.class);

    public SecFinderJExecutor(EngineContext context) {
        super(context);
    }

    @Override
    public boolean preExecute() {
        if (!Util.exists(SecFinderJProperties.ENGINE_PATH)) {
            LOG.info("the engine {} can't be found.", SecFinderJProperties.ENGINE_PATH);
            return false;
        }
        return true;
    }

    @Override
    public AbstractCommand getCommand() {
        return new SecFinderJCommand(super.context);
    }

}
