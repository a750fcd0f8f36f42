package com.huawei.ace.utils;

/**
 * HiLanguage constant.
 */
public interface AceConstants {
    /**
     * ACE plugin id
     */
    String ACE_PLUGIN_ID = "com.huawei.ace";

    /**
     * ACE plugin name
     */
    String ACE_PLUGIN_NAME = "ace";

    /**
     * ACE server directory name
     */
    String ACE_SERVER_DIR = "ace-server";

    /**
     * Dark language: deveco.apptool.js
     */
    String ACE_JS_LANGUAGE_ID = "deveco.apptool.js";

    /**
     * Dark language: deveco.apptool.hml
     */
    String ACE_HML_LANGUAGE_ID = "deveco.apptool.hml";

    /**
     * Dark language: deveco.apptool.css
     */
    String ACE_CSS_LANGUAGE_ID = "deveco.apptool.css";

    /**
     * Message group.
     */
    String ACE_MESSAGES_GROUP_ID = "ACE Messages";

    /**
     * Identifies a plugin separate from ACE_PLUGIN_ID.
     */
    String HARMONY_PLUGIN_ID = "com.huawei.harmony";

    /**
     * Short name for HARMONY_PLUGIN_ID, just as ACE_PLUGIN_NAME goes with ACE_PLUGIN_ID.
     */
    String HARMONY_PLUGIN_NAME = "harmony";
}
