/*
 * Holds per-module build settings as public mutable strings; every field starts empty except the
 * config.json path, which starts as the platform file separator followed by that file name.
 */
package com.huawei.harmony.project.common;

import java.io.File;

/**
 * Jps module properties
 */
public class JpsHarmonyModuleProperties {
    public String SELECTED_BUILD_VARIANT = "";

    public String ASSEMBLE_TASK_NAME = "";

    public String GENERATE_RESOURCES_TASK_NAME = "";

    public String CONFIG_JSON_RELATIVE_PATH = File.separator + Constants.FN_CONFIG_JSON;

    public String MODULE_TYPE = "";

    public String DEBUGGABLE = "";

    public String HAP_OUTPUT_FOLDER_PATH = "";

    public String PREVIEW_EXECUTE_TASK_NAME = "";

    public String JS_MANIFEST_PATH = "";

    public String SUPERVISUAL_SOURCE_DIR_PATH = "";

    public String JS_SOURCE_DIR_PATH = "";

    public String MERGE_JS_SRC = "";
}
