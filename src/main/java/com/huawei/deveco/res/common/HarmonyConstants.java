/*
 * Holds the string and number constants shared across the resource tooling: resource-reference
 * prefixes, config.json keys, folder and file names, XML tags and attributes, measurement units
 * and fully qualified platform class names. It has no state or behavior, and the private
 * constructor keeps it from being instantiated. A few values are built from others when the class
 * initializes, such as the attrs.xml path and the namespace prefix length. The two lists are
 * wrapped as unmodifiable, so callers cannot change their shared contents.
 */
package com.huawei.deveco.res.common;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class HarmonyConstants {
    public static final String R_CLASS_NAME = "ResourceTable";
    /**
     * Differs from ID_PREFIX only by the plus sign after the dollar sign, so a prefix test for
     * "$id:" does not match a "$+id:" value, and each form has to be checked on its own.
     */
    public static final String NEW_ID_PREFIX = "$+id:";
    public static final String ATTR_NAME = "name";
    public static final String ATTR_VALUE = "value";
    /**
     * A bare "$" test also matches values that start with SYSTEM_REFERENCE_PREFIX, ID_PREFIX,
     * LAYOUT_RESOURCE_PREFIX or the binding-expression prefixes, so test those longer prefixes
     * first when the kind of reference matters.
     */
    public static final String REFERENCE_PREFIX = "$";
    /**
     * Spells out REFERENCE_PREFIX followed by HARMONY_NS_NAME_PREFIX as a literal, so changing
     * either of those constants does not change this one.
     */
    public static final String SYSTEM_REFERENCE_PREFIX = "$ohos:";
    public static final String RESOURCE_SEPARATOR = ":";
    public static final String RESOURCE_CONNECTOR = "_";
    public static final String DOT_XML = ".xml";
    public static final String DOT_JSON = ".json";
    public static final String RES_QUALIFIER_SEP = "-";
    /**
     * Joined in order with a file separator, FD_SOURCES, FD_MAIN, FD_RES and FD_BASE spell
     * src/main/resources/base.
     */
    public static final String FD_SOURCES = "src";
    public static final String FD_MAIN = "main";
    public static final String FD_RES = "resources";
    public static final String FD_BASE = "base";
    public static final String ZIDL = "zidl";
    public static final String GRADLE_ENTRY_MODULES = "entryModules";
    public static final String CONFIG_JSON = "config.json";
    public static final String CONFIG_ATTR_MODULE = "module";
    public static final String CONFIG_ATTR_APP = "app";
    public static final String CONFIG_ATTR_PACKAGE = "package";
    public static final String CONFIG_DEVICE_TYPE = "deviceType";
    /**
     * Holds the same key text as CONFIG_ATTR_REQPERMISSIONS, so lookups through either name hit
     * the same config.json entry.
     */
    public static final String CONFIG_REQ_PERMMISSIONS = "reqPermissions";
    public static final String CONFIG_BUNDLE_NAME = "bundleName";
    public static final String CONFIG_ATTR_NAME = "name";
    public static final String CONFIG_ATTR_ABILITIES = "abilities";
    public static final String CONFIG_ATTR_PERMISSIONS = "permissions";
    public static final String CONFIG_ATTR_READPERMISSION = "readPermission";
    public static final String CONFIG_ATTR_WRITEPERMISSION = "writePermission";
    public static final String CONFIG_ATTR_REQPERMISSIONS = "reqPermissions";
    public static final String CONFIG_ATTR_ABILITY = "ability";
    public static final String CONFIG_ATTR_TARGET_ABILITY = "targetAbility";
    public static final String CONFIG_ATTR_USED_SCENE = "usedScene";
    public static final String CONFIG_ATTR_JS = "js";
    public static final String CONFIG_ATTR_PAGE = "pages";
    public static final String CONFIG_ATTR_INTENTS = "intents";
    public static final String CONFIG_ATTR_TARGET_CLASS = "targetClass";
    public static final String CONFIG_ATTR_TARGET_BUNDLE = "targetBundle";
    public static final String CONFIG_ATTR_SHORTCUTS = "shortcuts";
    public static final String CONFIG_ATTR_SKILLS = "skills";
    public static final String CONFIG_ATTR_ACTIONS = "actions";
    public static final String CONFIG_ATTR_EVENTS = "events";
    public static final String CONFIG_ATTR_COMMON_EVENTS = "commonEvents";
    /**
     * Same text as CONFIG_ATTR_JS, but named as a folder rather than a config key.
     */
    public static final String FD_JS = "js";
    public static final String CONFIG_ATTR_DEF_PERMISSIONS = "defPermissions";
    public static final String CONFIG_ATTR_DEF_PERMISSIONS_GROUPS = "defPermissionGroups";
    public static final String CONFIG_ATTR_META_DATA = "metaData";
    public static final String CONFIG_ATTR_PARAMETERS = "parameters";
    public static final String CONFIG_ATTR_RESULTS = "results";
    public static final String CONFIG_ATTR_CUSTOMIZE_DATA = "customizeData";
    public static final String CONFIG_ATTR_EXTRA = "extra";

    public static final String DOT_HAR = ".har";
    public static final String CONFIG = "config";

    public static final String RESOURCETABLE_TXT = "ResourceTable.txt";
    public static final int ENOUGH_CAPACITY = 100;
    public static final int MAX_ZIP_LEVEL = 1000;

    /**
     * Same namespace string as NS_RESOURCES, so comparisons against either constant agree.
     */
    public static final String HARMONY_URI = "http://schemas.huawei.com/res/ohos";
    public static final String URI_PREFIX = "http://schemas.huawei.com/apk/res/";
    public static final String API_FOLDER = "api";
    public static final String HARMONY_JAR = "ohos.jar";
    public static final String RT_JAVA_JAR = "rt_java.jar";
    public static final String PLATFORM_FOLDER = "platforms";
    public static final String FD_JAVA = "java";
    public static final String TAG_RESOURCE = "resource";
    public static final String TAG_COMPONENT = "component";
    public static final String OS_PLATFORM_BUILD_TOOLS = "build-tools";
    public static final String FN_ATTRS_XML = "attrs.xml";
    /**
     * Built with the running platform's File.separator, so it reads build-tools/attrs.xml on
     * Unix-like systems and build-tools\attrs.xml on Windows, and it matches only paths that use
     * that same separator.
     */
    public static final String OS_PLATFORM_ATTRS_XML = OS_PLATFORM_BUILD_TOOLS + File.separator + FN_ATTRS_XML;
    public static final String SYSTEM_ACTIONS_CONSTANT_NAME = "ohos.utils.IntentConstants";
    public static final String SYSTEM_EVENTS_TABLE_NAME = "ohos.event.commonevent.CommonEventSupport";
    public static final String SYSTEM_PERMISSION_TABLE_NAME = "ohos.security.SystemPermission";

    public static final String HARMONY_COMPONENT_CLASS = "ohos.agp.components.Component";
    public static final String APP = "app";
    public static final String DEVICE_CONFIG = "deviceConfig";
    public static final String HARMONY_COMPONENT_CONTAINER_CLASS =
            "ohos.agp.components.ComponentContainer";
    /**
     * Same file name as CONFIG_JSON.
     */
    public static final String HARMONY_PROFILE = "config.json";

    /**
     * Ends with a dot, so a startsWith test matches only names inside the ohos package tree and
     * not other names that merely begin with "ohos".
     */
    public static final String HARMONY_PACKAGE = "ohos.";
    public static final String HARMONY_PACKAGE_PREFIX = "ohos.agp.";
    public static final String HARMONY_VIEW_PACKAGE = HARMONY_PACKAGE_PREFIX + "view.";
    /**
     * Unlike HARMONY_VIEW_PACKAGE, this one has no trailing dot, which lets the list below append
     * ".surfaceprovider" and ".webengine"; a dot is needed before using it as a class-name prefix.
     */
    public static final String HARMONY_COMPONENT_PACKAGE =
            HARMONY_PACKAGE_PREFIX + "components";
    /**
     * Resolves to "ohos.agp.components", "ohos.agp.components.surfaceprovider" and
     * "ohos.agp.components.webengine"; the unmodifiable wrapper over Arrays.asList makes add, set
     * and remove throw UnsupportedOperationException.
     */
    public static final List<String> HARMONY_COMPONENT_PACKAGES = Collections.unmodifiableList(
            Arrays.asList(
                    HARMONY_COMPONENT_PACKAGE,
                    HARMONY_COMPONENT_PACKAGE + ".surfaceprovider",
                    HARMONY_COMPONENT_PACKAGE + ".webengine"));
    /**
     * Same text as HARMONY_NS_NAME, but without the trailing colon that HARMONY_NS_NAME_PREFIX
     * adds.
     */
    public static final String SYSTEM_RESOURCE_PACKAGE = "ohos";

    /**
     * Namespace which identifies tools specific attributes
     */
    public static final String TOOLS_URI = "http://schemas.huawei.com/tools";

    /** Namespace for the resources. */
    public static final String NS_RESOURCES = "http://schemas.huawei.com/res/ohos";

    public static final String HARMONY_NS_NAME = "ohos";
    public static final String HARMONY_NS_NAME_PREFIX = HARMONY_NS_NAME + ":";
    /**
     * Computed once at class initialization from "ohos:", giving 5; for example,
     * "ohos:text".substring(HARMONY_NS_NAME_PREFIX_LEN) yields "text".
     */
    public static final int HARMONY_NS_NAME_PREFIX_LEN = HARMONY_NS_NAME_PREFIX.length();

    /** The resource reference prefix */
    public static final String PREFIX_RESOURCE_REF = "$";

    /** The theme reference prefix */
    public static final String PREFIX_THEME_REF = "?";

    public static final String ATTR_TYPE = "type";
    public static final String ATTR_REQUIRED = "required";

    // Tags
    public static final String TAG_ITEM = "item";
    /**
     * Tag names for the entries of attribute-definition XML such as attrs.xml, matched against
     * element names exactly as written.
     */
    public static final String TAG_ENUM = "enum";
    public static final String TAG_BIT = "bit";
    public static final String TAG_ATTR = "attr";
    public static final String TAG_EAT_COMMENT = "eat-comment";
    public static final String TAG_PUBLIC = "public";

    /**
     * String forms of the booleans, for comparing attribute text rather than parsed values.
     */
    public static final String VALUE_TRUE = "true";
    public static final String VALUE_FALSE = "false";

    // Attributes
    public static final String ATTR_LAYOUT_WIDTH = "layout_width";
    public static final String ATTR_LAYOUT_HEIGHT = "layout_height";

    // Resource id reference prefix
    public static final String ID_PREFIX = "$id:";

    // Units of measurement
    public static final String UNIT_DP = "dp";
    public static final String UNIT_DIP = "dip";
    public static final String UNIT_SP = "sp";
    public static final String UNIT_PX = "px";
    public static final String UNIT_IN = "in";
    public static final String UNIT_MM = "mm";
    public static final String UNIT_PT = "pt";

    public static final String VIEW_TAG = "view";
    public static final String ATTR_STYLE = "style";
    public static final String ATTR_ID = "id";

    public static final String ATTR_LAYOUT = "layout";
    /**
     * Layout-specific form of the "$" reference, so a value such as "$layout:main" starts with
     * this prefix and with REFERENCE_PREFIX.
     */
    public static final String LAYOUT_RESOURCE_PREFIX = "$layout:";
    public static final String TAG_LAYOUT = "layout";
    public static final String TAG_INCLUDE = "include";
    /**
     * The tag text is "binddata", not "data", so matching on the constant's name would miss it.
     */
    public static final String TAG_DATA = "binddata";
    public static final String TAG_VARIABLE = "variable";
    public static final String TAG_IMPORT = "import";
    public static final String TAG = "tag";

    public static final String VALUE_WRAP_CONTENT = "wrap_content";
    /**
     * Size keywords accepted in place of a dimension with one of the units above.
     */
    public static final String VALUE_MATCH_PARENT = "match_parent";

    /**
     * Same folder name as PLATFORM_FOLDER.
     */
    public static final String PLATFORMS_FOLDER = "platforms";

    /**
     * Begins with REFERENCE_PREFIX, so a plain "$" check treats it as a reference unless it is
     * compared against this value first.
     */
    public static final String NULL_RESOURCE = "$null";

    // Units of measurement
    public static final String UNIT_FP = "fp";
    public static final String UNIT_VP = "vp";
    /**
     * Unlike the other units, this is a word rather than a suffix.
     */
    public static final String UNIT_NONE = "none";

    /**
     * Starts with "/" and uses forward slashes regardless of File.separator, unlike
     * OS_PLATFORM_ATTRS_XML.
     */
    public static final String SRC_MAIN_CONFIG_JSON = "/src/main/config.json";

    /**
     * Same layout as SRC_MAIN_CONFIG_JSON, but under the ohosTest source set instead of main.
     */
    public static final String SRC_TEST_CONFIG_JSON = "/src/ohosTest/config.json";
    public static final String JSON_PACKAGE_PROPERTY = "package";
    public static final String JSON_MODULE_PROPERTY = "module";
    public static final String ENTRY_THEME = "entryTheme";
    public static final String JSON_ABILITY_PROPERTY = "abilities";

    public static final String JSON_NAME_PROPERTY = "name";
    public static final String ATTR_CLASS = "class";
    /**
     * "${" and "$={" both begin with "$", so check for them before REFERENCE_PREFIX or a binding
     * expression is read as a resource reference.
     */
    public static final String PREFIX_BINDING_EXPR = "${";
    public static final String PREFIX_TWOWAY_BINDING_EXPR = "$={";

    /**
     * Ends with a dot, so appending a simple name such as "String" forms a fully qualified
     * java.lang class name.
     */
    public static final String JAVA_LANG = "java.lang.";

    /**
     * Holds "binddata", "import" and "variable"; it is unmodifiable in the same way as
     * HARMONY_COMPONENT_PACKAGES.
     */
    public static final List<String> TAGS_DATA_BINDING = Collections.unmodifiableList(Arrays.asList(
        TAG_DATA,
        TAG_IMPORT,
        TAG_VARIABLE
    ));

    /**
     * Holds "name", "type" and "class", the attribute names read alongside TAGS_DATA_BINDING.
     */
    public static final List<String> ATTRS_DATA_BINDING = Collections.unmodifiableList(Arrays.asList(
        ATTR_NAME,
        ATTR_TYPE,
        ATTR_CLASS
    ));

    // Ability class names
    public static final String CLASS_ABILITY_SLICE = "ohos.aafwk.ability.AbilitySlice";
    /**
     * Fully qualified names, meant to be compared against resolved class names rather than simple
     * names.
     */
    public static final String CLASS_ABILITY = "ohos.aafwk.ability.Ability";

    public static final String  OPEN_IN_FILE_EXPLORER = "open in file explorer";
    public static final String  PNG_EXTENSION = "png";
    /**
     * Graphic-specific "$" reference prefix, in the same form as LAYOUT_RESOURCE_PREFIX.
     */
    public static final String GRAPHIC_RESOURCE_REFERENCE = "$graphic:";
    /**
     * Ends with a colon, so the text after it forms the rest of the help topic id.
     */
    public static final String HELP_TOPIC_ID_PREFIX = "createResourceHelp:";
    public static final String PORT = "10008";

    /**
     * Private and empty, so the class serves only as a holder of static constants.
     */
    private HarmonyConstants() {
    }
}
