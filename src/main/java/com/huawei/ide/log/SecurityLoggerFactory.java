package com.huawei.ide.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands out the slf4j loggers of the test-service classes.
 */
public final class SecurityLoggerFactory {
    private SecurityLoggerFactory() {
    }

    /**
     * The logger named after the given class.
     *
     * @param clazz the class that logs
     * @return its logger
     */
    public static Logger getLogger(Class<?> clazz) {
        return LoggerFactory.getLogger(clazz);
    }
}
