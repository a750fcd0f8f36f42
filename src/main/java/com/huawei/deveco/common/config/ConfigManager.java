/*
 * Exposes seven fixed configuration entries as static getters: the GRS URL, three Maven URLs, the
 * HAP and decctest versions, and the npm registry. Each getter pairs a constant property key with
 * a lookup in the shared ConfigBundle. The bundle is loaded no later than the first getter call,
 * and later calls read its cached map. A getter returns an empty string when its key is absent or
 * the properties file could not be read.
 */
package com.huawei.deveco.common.config;

/**
 * 统一配置管理
 */
public class ConfigManager {
    /**
     * GRS请求地址
     */
    private static final String CONFIG_GRS_URL = "deveco.studio.grs.url";

    /**
     * Maven私服地址
     */
    private static final String CONFIG_MAVEN_URL1 = "deveco.studio.maven.url1";

    /**
     * Maven地址2
     */
    private static final String CONFIG_MAVEN_URL2 = "deveco.studio.maven.url2";

    /**
     * Maven地址3
     */
    private static final String CONFIG_MAVEN_URL3 = "deveco.studio.maven.url3";

    /**
     * hap版本
     */
    private static final String CONFIG_HAP_VERSION = "deveco.studio.hap.version";

    /**
     * Property key read by getConfigDecctestVersion.
     */
    private static final String CONFIG_DECCTEST_VERSION = "deveco.studio.decctest.version";

    /**
     * Npm Registry
     */
    private static final String CONFIG_NPM_REGISTRY = "deveco.studio.npm.registry";

    /**
     * 获取GRS请求地址
     *
     * @return GRS请求地址
     */
    public static String getConfigGrsUrl() {
        // The getConfigValue call compiles because this class shares ConfigBundle's package and
        // that method is protected.
        return ConfigBundle.getInstance().getConfigValue(CONFIG_GRS_URL);
    }

    /**
     * 获取Maven私服地址
     *
     * @return Maven私服地址
     */
    public static String getConfigMavenUrl1() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_MAVEN_URL1);
    }

    /**
     * 获取Maven私服地址
     *
     * @return Maven私服地址
     */
    public static String getConfigMavenUrl2() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_MAVEN_URL2);
    }

    /**
     * 获取Maven私服地址
     *
     * @return Maven私服地址
     */
    public static String getConfigMavenUrl3() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_MAVEN_URL3);
    }

    /**
     * 获取hap版本
     *
     * @return hap版本
     */
    public static String getConfigHapVersion() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_HAP_VERSION);
    }

    /**
     * 获取Decctest版本
     *
     * @return DecctestVersion
     */
    public static String getConfigDecctestVersion() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_DECCTEST_VERSION);
    }

    /**
     * 获取Npm Registry
     *
     * @return Npm Registry
     */
    public static String getConfigNpmRegistry() {
        // The registry value is passed through as stored, with no validation and no fallback other
        // than the empty string.
        return ConfigBundle.getInstance().getConfigValue(CONFIG_NPM_REGISTRY);
    }
}
