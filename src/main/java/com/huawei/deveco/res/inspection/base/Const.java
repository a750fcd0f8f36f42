/*
 * Holds the config.json key names, the permission annotation class name and the message fragments
 * used by the permission and ability inspections.
 */
package com.huawei.deveco.res.inspection.base;

/**
 * Constants for permission check
 *
 */
public class Const {

    public static final String HOS_GLOBAL_CONFIG_FILE = "config.json";

    public static final String ATTR_MODULE = "module";

    /**
     * This key holds the name of both ability entries and permission entries.
     */
    public static final String ATTR_NAME = "name";

    public static final String ATTR_REQ_PERMISSION = "reqPermissions";

    public static final String PERMISSION_ANNOTATION_FULLNAME = "ohos.security.permission.NeedsPermission";

    public static final String DESCRIPTION_TEMPLATE = "Missing permissions required by ";
    public static final String ANY = "any";
    public static final String ALL = "all";
    public static final String VALUE = "value";
    public static final String PARTIAL = "partial";
    public static final String OR = " or ";
    public static final String AND = " and ";

    /**
     * This key holds the array of ability entries under the module object.
     */
    public static final String ATTR_ABILITY = "abilities";
}
