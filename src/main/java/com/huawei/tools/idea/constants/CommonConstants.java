package com.huawei.tools.idea.constants;

/**
 * This class defines common constant definitions
 * 
 */
public class CommonConstants {
    /**
     * nodeJs location key
     */
    public static final String NODE_JS_LOCATION_KEY = "ace.nodejs.path";

    /**
     * npm location key
     */
    public static final String NPM_LOCATION_KEY = "npm.location";

    /**
     * user home key
     */
    public static final String UER_HOME_KEY = "user.home";

    /**
     * npm config file name
     */
    public static final String NPM_CONFIG_FILE = ".npmrc";

    /**
     * npm config file key
     */
    public static final String NPM_CONFIG_FILE_KEY = "npm.config.file";
}
