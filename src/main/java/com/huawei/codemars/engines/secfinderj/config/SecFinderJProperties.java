/*
 * Path constants for the engine, all built from CodeMarsProperties.CODEMARS_ENGINES_PATH; the
 * private constructor keeps the class from being instantiated.
 */
package com.huawei.codemars.engines.secfinderj.config;

import com.huawei.codemars.config.CodeMarsProperties;

import java.io.File;

public class SecFinderJProperties {

    private SecFinderJProperties() {
    }

    public static final String ENGINE_PATH = CodeMarsProperties.CODEMARS_ENGINES_PATH + File.separator + "SecFinder-J";

    public static final String ERROR_REPORT_PATH = ENGINE_PATH + File.separator + "report" + File.separator;

    /**
     * Slashes are fixed here rather than File.separator, and the Windows path below uses
     * backslashes and is wrapped in double quotes.
     */
    public static final String LINUX_ENGINE_PATH = ENGINE_PATH + "/bin/run_SecFinder-J.sh";

    public static final String WINDOWS_ENGINE_PATH = "\"" + ENGINE_PATH + "\\bin\\run_SecFinder-J.bat\"";

    public static final String CONFIG_PATH = ENGINE_PATH + File.separator + "config" + File.separator;

    public static final String RULE_PATH = ENGINE_PATH + File.separator + "rule" + File.separator;


}
