package com.huawei.deveco.res.json.preview.comm.protocol;

/**
 * DynamicDataType
 */
public enum DynamicDataType {
    /**
     * moduleName
     */
    MODULE_NAME,
    /**
     * modulePkgName
     */
    MODULE_PACKAGE_NAME,
    /**
     * jsModuleName
     */
    JS_MODULE_NAME,
    /**
     * js page
     */
    JS_PAGE,
    /**
     * ability pkg subclass
     */
    ABILITY_PACKAGE_SUBCLASS,
    /**
     * ability subclass
     */
    ABILITY_SUBCLASS,
    /**
     * intent subclass
     */
    INTENT_SUBCLASS,
    /**
     * string resource name
     */
    STRING_RESOURCE_NAMES,
    /**
     * icon resource name
     */
    ICON_RESOURCE_NAMES,
    /**
     * action name
     */
    SYSTEM_ACTION_NAMES,
    /**
     * permission name
     */
    SYSTEM_PERMISSION_NAMES,
    /**
     * event name
     */
    SYSTEM_EVENT_NAMES,
}
