/*
 * Loads a JSON configuration file into a fastjson tree and offers queries and in-place edits on
 * it. The constructor reads the file as UTF-8, keeping key order. It then caches the top-level
 * app, deviceConfig and module objects and the module's deviceType, js, metaData, reqPermissions,
 * abilities and reqCapabilities nodes; each stays null when absent or when loading fails. Getters
 * read these nodes and fall back to an empty string, zero, false or an empty collection. Edit and
 * merge methods change the nodes or the root tree directly, so the changes show through
 * getRootJsonObj; nothing here writes the file back.
 */
package com.huawei.tools.idea.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * json配置文件对象
 */
public class ConfigJson {
    /**
     * Receives only the message of a read or parse failure caught in the constructor.
     */
    private static final Logger LOG = Logger.getInstance(ConfigJson.class);

    private static final String ATTR_FORMS = "forms";

    private static final String ATTR_FORMS_ENABLED = "formsEnabled";

    private static final String EMPTY_STR = "";

    public static final String ATTR_APP = "app";

    public static final String ATTR_DEVICE_CONFIG = "deviceConfig";

    public static final String ATTR_MODULE = "module";

    public static final String ATTR_DEVICE_TYPE = "deviceType";

    public static final String ATTR_DISTRO = "distro";

    public static final String ATTR_MODULE_NAME = "moduleName";

    public static final String ATTR_BUNDLE_NAME = "bundleName";

    public static final String ATTR_JS = "js";

    public static final String ATTR_PAGE = "pages";

    public static final String ATTR_ABILITIES = "abilities";

    public static final String ATTR_MODULE_TYPE = "moduleType";

    public static final String ATTR_PACKAGE = "package";

    public static final String ATTR_NAME = "name";

    public static final String ATTR_ICON = "icon";

    public static final String ATTR_META_DATA = "metaData";

    public static final String ATTR_REQ_PERMISSIONS = "reqPermissions";

    public static final String ATTR_REQ_CAPABILITIES = "reqCapabilities";

    public static final String HAR_MODULE_TYPE = "har";

    public static final String ATTR_API_VERSION = "apiVersion";

    public static final String ATTR_COMPATIBLE = "compatible";

    public static final String ATTR_TARGET = "target";

    public static final String ATTR_RELEASE_TYPE = "releaseType";

    public static final String CONFIG_ABILITIES_TYPE = "type";

    public static final String CONFIG_ABILITIES_TYPE_VALUE = "page";

    /**
     * Returned by getCompatible and getTarget when app or its apiVersion node is missing; a
     * missing key inside apiVersion also reads as 0 through getIntValue.
     */
    public static final int BAD_INT_VALUE = 0;

    private static final String LITE_WEARABLE = "liteWearable";

    private static final String SMART_CAMERA = "smartVision";

    private static final String ROUTER = "router";

    private static final String WEARABLE = "wearable";

    private static final String CAR = "car";

    private static final String TV = "tv";

    /**
     * Literal that replaceIconQuote writes as the icon value of each ability.
     */
    private static final String MEDIA = "$media:icon";

    /**
     * The is*Module checks split on this, so it must match the separator getDeviceType joins with.
     */
    private static final String COMMA = ",";

    private static final String ENTRY_MODULE_TYPE = "entry";

    /**
     * Same key as ATTR_ABILITIES; isInputModule uses it to read the array straight from moduleObj
     * rather than the cached abilitiesArray.
     */
    private static final String CONFIG_ABILITIES = "abilities";

    private static final String CONFIG_ABILITIES_TYPE_CA = "CA";

    /**
     * Kept only so getConfigFile can return it as a Path.
     */
    private final File configFile;
    /**
     * These nodes are set once by the constructor and are live references into rootObj, so edits
     * through them change the tree; a node later replaced with put is not re-read into them.
     */
    private JSONObject appObj;
    private JSONObject deviceConfigObj;
    private JSONObject moduleObj;
    private JSONObject rootObj;
    private JSONObject metaDataObj;
    private JSONArray jsArray;
    private JSONArray abilitiesArray;
    private JSONArray deviceTypes;
    private JSONArray reqPermissionsArray;
    private JSONArray reqCapabilitiesArray;

    /**
     * The caught exceptions are logged and swallowed, so a failed read leaves every node null and
     * the object still usable; callers can test getRootJsonObj for null.
     */
    public ConfigJson(File configurePath) {
        configFile = configurePath;
        try {
            String content = new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8);
            // OrderedField keeps keys in file order, so serialising the edited tree keeps the
            // original layout.
            rootObj = JSON.parseObject(content, Feature.OrderedField);
            // parseObject yields null for empty text; the remaining nodes then stay null.
            if (rootObj == null) {
                return;
            }
            appObj = rootObj.getJSONObject(ATTR_APP);
            deviceConfigObj = rootObj.getJSONObject(ATTR_DEVICE_CONFIG);
            moduleObj = rootObj.getJSONObject(ATTR_MODULE);
            // Without a module object every module-level node stays null and the module getters
            // return their defaults.
            if (moduleObj == null) {
                return;
            }
            deviceTypes = moduleObj.getJSONArray(ATTR_DEVICE_TYPE);
            jsArray = moduleObj.getJSONArray(ATTR_JS);
            metaDataObj = moduleObj.getJSONObject(ATTR_META_DATA);
            reqPermissionsArray = moduleObj.getJSONArray(ATTR_REQ_PERMISSIONS);
            abilitiesArray = moduleObj.getJSONArray(ATTR_ABILITIES);
            reqCapabilitiesArray = moduleObj.getJSONArray(ATTR_REQ_CAPABILITIES);
        } catch (IOException | JSONException | IllegalArgumentException e) {
            // Only the message is logged, not the stack trace.
            LOG.warn(e.getMessage());
        }
    }

    /**
     * get root json object
     *
     * @return JSONObject root json object
     */
    public JSONObject getRootJsonObj() {
        return rootObj;
    }

    /**
     * get config.json file path
     *
     * @return Path
     */
    public Path getConfigFile() {
        return configFile.toPath();
    }

    /**
     * get device type, one if only one type, but will get multiple if there are more than one type
     *
     * @return String deviceType, like wearable, liteWearable
     */
    public String getDeviceType() {
        if (moduleObj == null) {
            return "";
        }
        // Read afresh from moduleObj rather than the cached deviceTypes field.
        JSONArray deviceTypes = moduleObj.getJSONArray(ATTR_DEVICE_TYPE);
        if (deviceTypes == null) {
            return "";
        }
        // Joined without spaces, e.g. ["wearable","liteWearable"] gives "wearable,liteWearable";
        // an empty array gives "".
        return deviceTypes
                .stream()
                .map(Object::toString)
                .collect(Collectors.joining(","));
    }

    /**
     * get moduleType
     *
     * @return moduleType
     */
    public String getModuleType() {
        if (moduleObj == null) {
            return "";
        }
        JSONObject distroObj = moduleObj.getJSONObject(ATTR_DISTRO);
        if (distroObj == null) {
            return "";
        }
        // Can return null when distro has no moduleType, unlike the empty-string fallbacks above.
        return distroObj.getString(ATTR_MODULE_TYPE);
    }

    /**
     * get package string
     *
     * @return package string
     */
    public String getPackage() {
        if (moduleObj == null) {
            return "";
        }
        String packageString = moduleObj.getString(ATTR_PACKAGE);
        if (packageString == null) {
            return "";
        } else {
            return packageString;
        }
    }

    public boolean isLiteWearableModule() {
        // Substring test on the joined string, so liteWearable matches at any position in the
        // list.
        return getDeviceType().contains(LITE_WEARABLE);
    }

    /**
     * true if the device type contains a lite device type
     *
     * @return boolean
     */
    public boolean isLiteModule() {
        // Substring tests; any one of the three types makes the result true.
        String deviceType = getDeviceType();
        return deviceType.contains(LITE_WEARABLE)
                || deviceType.contains(SMART_CAMERA)
                || deviceType.contains(ROUTER);
    }

    /**
     * true if the device types contain wearable
     *
     * @return boolean
     */
    public boolean isWearableModule() {
        // Exact token match after splitting: "phone,wearable" gives ["phone","wearable"] and true,
        // while "liteWearable" alone gives false because the case differs; "" splits to [""] and
        // gives false.
        return Arrays.asList(getDeviceType().split(COMMA)).contains(WEARABLE);
    }

    /**
     * true if the device types contain car
     *
     * @return boolean
     */
    public boolean isCarModule() {
        return Arrays.asList(getDeviceType().split(COMMA)).contains(CAR);
    }

    /**
     * true if the device types contain tv
     *
     * @return boolean
     */
    public boolean isTvModule() {
        return Arrays.asList(getDeviceType().split(COMMA)).contains(TV);
    }

    public boolean isEntryModule() {
        // Constant-first equals also yields false when getModuleType returns null.
        return ENTRY_MODULE_TYPE.equals(getModuleType());
    }

    public boolean isHarModule() {
        return HAR_MODULE_TYPE.equals(getModuleType());
    }

    /**
     * modify old device type to the new desired value
     *
     * @param devices new deviceTypes
     */
    public void modifyDeviceType(List<String> devices) {
        // Clearing and refilling the cached array in place makes the new list appear in the tree
        // under module.deviceType; the file must have a deviceType array.
        deviceTypes.clear();
        deviceTypes.addAll(devices);
    }

    /**
     * delete the Js component with the given name, or the whole js node if the name is "js"
     *
     * @param targetName target Js component name
     */
    public void deleteJsBundleName(String targetName) {
        // The name "js" is reserved to remove the whole js node instead of one component.
        if (!"js".equals(targetName)) {
            int targetIndex = -1;
            // Linear scan that stops at the first component with this name; later entries with the
            // same name stay.
            for (int i = 0; i < jsArray.size(); ++i) {
                String candidateName = jsArray.getJSONObject(i).getString(ATTR_NAME);
                if (candidateName.equals(targetName)) {
                    targetIndex = i;
                    break;
                }
            }
            // An unknown name leaves the array unchanged.
            if (targetIndex == -1) {
                return;
            }
            jsArray.remove(targetIndex);
            return;
        }
        moduleObj.remove(ATTR_JS);
    }

    /**
     * delete page in json
     *
     * @param targetPageName      pageName key
     * @param targetComponentName delete page from this component
     */
    public void deletePage(String targetPageName, String targetComponentName) {
        // get JsonObject named componentName
        JSONObject targetObj = jsArray.stream()
                .map(item -> (JSONObject) item)
                .filter(obj -> targetComponentName.equals(obj.getString(ATTR_NAME)))
                .findFirst()
                .orElse(null);
        // No component with that name: nothing changes.
        if (targetObj == null) {
            return;
        }
        // directly delete pages node if name of target page is ATTR_PAGE
        if (targetPageName.equals(ATTR_PAGE)) {
            targetObj.remove(ATTR_PAGE);
            return;
        }
        // filter target page from JsonArray
        JSONArray targetPages = targetObj.getJSONArray(ATTR_PAGE);
        // Suffix match removes every string entry ending with the name, e.g. "index" removes both
        // "pages/index/index" and "pages/home/index"; non-string entries are kept.
        targetPages.removeIf(page -> (page instanceof String) && ((String) page).endsWith(targetPageName));
    }

    public void replaceIconQuote() {
        if (abilitiesArray == null) {
            return;
        }
        for (int i = 0; i < abilitiesArray.size(); ++i) {
            JSONObject object = abilitiesArray.getJSONObject(i);
            // JSONObject is a Map, and Map.replace only changes an existing key, so abilities
            // without an icon are not given one.
            object.replace(ATTR_ICON, MEDIA);
        }
    }

    /**
     * changeModuleName
     *
     * @param name new module name
     */
    public void changeModuleName(String name) {
        if (moduleObj == null) {
            return;
        }
        JSONObject distroObj = moduleObj.getJSONObject(ATTR_DISTRO);
        if (distroObj == null) {
            return;
        }
        // replace only changes an existing moduleName; a distro without that key is left without
        // it.
        distroObj.replace(ATTR_MODULE_NAME, name);
    }

    public String getModuleName() {
        if (moduleObj == null) {
            return "";
        }
        JSONObject distroObj = moduleObj.getJSONObject(ATTR_DISTRO);
        if (distroObj == null) {
            return "";
        }
        // Can return null when distro has no moduleName.
        return distroObj.getString(ATTR_MODULE_NAME);
    }

    /**
     * true if the module has a js node
     *
     * @return boolean
     */
    public boolean isAceModule() {
        // Tests the js array cached at load time, not the current tree.
        return jsArray != null;
    }

    /**
     * merge abilities
     *
     * @param sourceObj source JsonObject
     */
    public void mergeAbility(JSONObject sourceObj) {
        // If the target has no abilities, the source array object itself is put in, so both trees
        // share it. Otherwise entries are compared by whole-object equality: if all source entries
        // are already present nothing happens, else every source entry is appended, e.g. target
        // [A,B] with source [B,C] becomes [A,B,B,C].
        JSONArray sourceAbilities = sourceObj.getJSONArray(ATTR_ABILITIES);
        if (abilitiesArray == null) {
            moduleObj.put(ATTR_ABILITIES, sourceAbilities);
            return;
        }
        if (abilitiesArray.containsAll(sourceAbilities)) {
            return;
        }
        abilitiesArray.addAll(sourceAbilities);
    }

    /**
     * merge pages
     *
     * @param sourceObj source JsonObject
     */
    public void mergePages(JSONObject sourceObj) {
        // The source component is matched to a target js component by name; with no match nothing
        // changes.
        String componentName = sourceObj.getString(ATTR_NAME);
        JSONObject targetObj = jsArray.stream()
                .map(item -> (JSONObject) item)
                .filter(obj -> componentName.equals(obj.getString(ATTR_NAME)))
                .findFirst()
                .orElse(null);
        if (targetObj == null) {
            return;
        }
        JSONArray sourcePages = sourceObj.getJSONArray(ATTR_PAGE);
        // A component without a pages key takes the source pages array as it is.
        if (!targetObj.containsKey(ATTR_PAGE)) {
            targetObj.put(ATTR_PAGE, sourcePages);
            return;
        }
        JSONArray targetPages = targetObj.getJSONArray(ATTR_PAGE);
        // Same rule as mergeAbility: all pages present means no change, otherwise the whole source
        // list is appended.
        if (targetPages.containsAll(sourcePages)) {
            return;
        }
        targetPages.addAll(sourcePages);
    }

    /**
     * merge JS
     *
     * @param sourceObj source JsonObject
     */
    public void mergeJS(JSONObject sourceObj) {
        // Same pattern as mergeAbility, applied to module.js.
        JSONArray sourceJS = sourceObj.getJSONArray(ATTR_JS);
        if (jsArray == null) {
            moduleObj.put(ATTR_JS, sourceJS);
            return;
        }
        if (jsArray.containsAll(sourceJS)) {
            return;
        }
        jsArray.addAll(sourceJS);
    }

    /**
     * true if any ability of the module has type CA
     *
     * @return boolean
     */
    public boolean isInputModule() {
        if (moduleObj == null) {
            return false;
        }
        // Read directly from moduleObj, so it reflects the current tree rather than the cached
        // array.
        JSONArray valueArray = moduleObj.getJSONArray(CONFIG_ABILITIES);
        if (valueArray == null || valueArray.isEmpty()) {
            return false;
        }
        for (Object value : valueArray) {
            if (value instanceof JSONObject) {
                JSONObject valueObject = (JSONObject) value;
                // get returns the raw value, so only the exact string "CA" matches; entries that
                // are not objects are skipped.
                if (!valueObject.isEmpty() && CONFIG_ABILITIES_TYPE_CA.equals(valueObject.get(CONFIG_ABILITIES_TYPE))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * merge metaData
     *
     * @param sourceObj source JsonObject
     */
    public void mergeMetaData(JSONObject sourceObj) {
        // Fills metaData only when the target had none or an empty object at load time; existing
        // keys are never merged.
        JSONObject sourceMetaData = sourceObj.getJSONObject(ATTR_META_DATA);
        if (metaDataObj == null || metaDataObj.size() == 0) {
            moduleObj.put(ATTR_META_DATA, sourceMetaData);
        }
    }

    /**
     * merge module.reqPermissions
     *
     * @param sourceObj source JsonObject
     */
    public void mergeReqPermissions(JSONObject sourceObj) {
        // Same pattern as mergeAbility, applied to module.reqPermissions.
        JSONArray sourceReqPermissions = sourceObj.getJSONArray(ATTR_REQ_PERMISSIONS);
        if (reqPermissionsArray == null) {
            moduleObj.put(ATTR_REQ_PERMISSIONS, sourceReqPermissions);
            return;
        }
        if (reqPermissionsArray.containsAll(sourceReqPermissions)) {
            return;
        }
        reqPermissionsArray.addAll(sourceReqPermissions);
    }

    /**
     * merge module.reqCapabilities
     *
     * @param sourceObj source JsonObject
     */
    public void mergeReqCapabilities(JSONObject sourceObj) {
        // Same pattern as mergeAbility, applied to module.reqCapabilities.
        JSONArray sourceReqCapabilities = sourceObj.getJSONArray(ATTR_REQ_CAPABILITIES);
        if (reqCapabilitiesArray == null) {
            moduleObj.put(ATTR_REQ_CAPABILITIES, sourceReqCapabilities);
            return;
        }
        if (reqCapabilitiesArray.containsAll(sourceReqCapabilities)) {
            return;
        }
        reqCapabilitiesArray.addAll(sourceReqCapabilities);
    }

    /**
     * merge deviceConfig
     *
     * @param sourceObj source JsonObject
     */
    public void mergerDeviceConfig(JSONObject sourceObj) {
        // Works at root level, not inside module, and only when the target's deviceConfig was
        // missing or empty at load.
        JSONObject sourceDeviceConfig = sourceObj.getJSONObject(ATTR_DEVICE_CONFIG);
        if (deviceConfigObj == null || deviceConfigObj.size() == 0) {
            rootObj.put(ATTR_DEVICE_CONFIG, sourceDeviceConfig);
        }
    }

    /**
     * get AbilityArray
     *
     * @return AbilityArray
     */
    public JSONArray getAbilityArray() {
        return abilitiesArray;
    }

    /**
     * get target ability JsonObject by ability name
     *
     * @param targetAbilityName targetAbilityName
     * @return Target ability object
     */
    public JSONObject getTargetAbilityObject(String targetAbilityName) {
        // Never returns null: a fresh empty object stands for no match, so callers test isEmpty. A
        // found ability is the live tree node, so edits to it change the tree; each entry is cast
        // to JSONObject.
        JSONObject targetAbility = new JSONObject();
        if (abilitiesArray == null) {
            return targetAbility;
        }

        return abilitiesArray.stream()
                .map(object -> (JSONObject) object)
                .filter(ability -> {
                    String currentAbilityName = ability.getString(ATTR_NAME);
                    return StringUtil.isNotEmpty(currentAbilityName) && targetAbilityName.equals(currentAbilityName);
                })
                .findFirst()
                .orElse(targetAbility);
    }

    /**
     * detemine whether target ability contains forms.
     *
     * @param targetAbilityName targetAbilityName
     * @return boolean
     */
    public boolean isTargetAbilityContainsForms(String targetAbilityName) {
        // True only when the ability exists and its forms array has at least one entry.
        JSONArray formsJsonArray = getTargetAbilityFormsJsonArray(targetAbilityName);
        return formsJsonArray != null && !formsJsonArray.isEmpty();
    }

    /**
     * get target ability forms type
     *
     * @param targetAbilityName targetAbilityName
     * @return Forms type, by default, the "" is returned if the form is absent
     */
    public String getTargetAbilityFormsType(String targetAbilityName) {
        // Type of the first form only; a missing ability or an empty forms array gives "".
        JSONArray formsJsonArray = getTargetAbilityFormsJsonArray(targetAbilityName);
        if (formsJsonArray == null) {
            return EMPTY_STR;
        }
        return formsJsonArray.stream()
                .findFirst()
                .map(object -> (JSONObject) object)
                .map(jsonObject -> jsonObject.getString(CONFIG_ABILITIES_TYPE))
                .orElse(EMPTY_STR);
    }

    public int getFormsNum() {
        int formsNum = 0;
        if (abilitiesArray == null) {
            return formsNum;
        }
        // Sums the forms array sizes across abilities, e.g. abilities with 2 forms, no forms and 1
        // form give 3.
        return abilitiesArray.stream()
                .map(object -> (JSONObject) object)
                .map(jsonObject -> jsonObject.getJSONArray(ATTR_FORMS))
                .filter(Objects::nonNull)
                .mapToInt(JSONArray::size).sum();
    }

    public Set<String> getFormsNameSet() {
        Set<String> formsNameSet = new HashSet<>();
        if (abilitiesArray == null) {
            return formsNameSet;
        }
        // Collects distinct form names over all abilities, so names repeated across abilities
        // collapse; a form without a name adds null.
        abilitiesArray.stream()
                .map(object -> (JSONObject) object)
                .map(jsonObject -> jsonObject.getJSONArray(ATTR_FORMS))
                .filter(Objects::nonNull)
                .forEach(formsJsonArray -> formsNameSet.addAll(
                        formsJsonArray.stream()
                                .map(object -> (JSONObject) object)
                                .map(formsObject -> formsObject.getString(ATTR_NAME))
                                .collect(Collectors.toSet())));
        return formsNameSet;
    }

    /**
     * get the page name of the page ability
     *
     * @return page ability list.
     */
    public List<String> getPageAbilityNames() {
        if (abilitiesArray == null) {
            return new ArrayList<>();
        }

        // Keeps file order and skips entries that are not objects, abilities whose type is not
        // exactly "page" and abilities without a name.
        return abilitiesArray.stream()
                .filter(object -> object instanceof JSONObject)
                .map(object -> (JSONObject) object)
                .filter(ability -> {
                    String currentAbilityType = ability.getString(CONFIG_ABILITIES_TYPE);
                    return StringUtil.isNotEmpty(currentAbilityType)
                            && currentAbilityType.equals(CONFIG_ABILITIES_TYPE_VALUE);
                })
                .map(ability -> ability.getString(ATTR_NAME))
                .filter(StringUtil::isNotEmpty)
                .collect(Collectors.toList());
    }

    public void addAbilityForm(@NotNull String targetAbilityName, JSONObject formObject) {
        JSONObject targetAbility = getTargetAbilityObject(targetAbilityName);
        // An empty result means the ability is missing, so nothing is changed.
        if (targetAbility.isEmpty()) {
            return;
        }
        // formsEnabled is set to true each time a form is added, even when it was already set.
        targetAbility.put(ATTR_FORMS_ENABLED, true);
        JSONArray formsJsonArray = targetAbility.getJSONArray(ATTR_FORMS);
        // The first form creates a one-element forms array; later forms are appended as given,
        // with no duplicate check.
        if (formsJsonArray == null) {
            JSONArray jsonArray = getFormJsonArray(formObject);
            targetAbility.put(ATTR_FORMS, jsonArray);
        } else {
            formsJsonArray.add(formObject);
        }
    }

    public String getBundleName() {
        if (appObj == null) {
            return EMPTY_STR;
        }
        String bundleName = appObj.getString(ATTR_BUNDLE_NAME);
        // A missing app object, a missing bundleName and an empty bundleName all give "".
        if (StringUtil.isEmpty(bundleName)) {
            return EMPTY_STR;
        }
        return bundleName;
    }

    public void updateTarget(int newTarget) {
        // The update methods write only into an existing apiVersion; a missing app or apiVersion
        // makes them a no-op and is never created.
        JSONObject apiVersion = getApiVersion();
        if (apiVersion == null) {
            return;
        }
        apiVersion.put(ATTR_TARGET, newTarget);
    }

    public void updateCompatible(int newCompatible) {
        JSONObject apiVersion = getApiVersion();
        if (apiVersion == null) {
            return;
        }
        apiVersion.put(ATTR_COMPATIBLE, newCompatible);
    }

    public void updateReleaseType(String newReleaseType) {
        JSONObject apiVersion = getApiVersion();
        if (apiVersion == null) {
            return;
        }
        apiVersion.put(ATTR_RELEASE_TYPE, newReleaseType);
    }

    public int getCompatible() {
        JSONObject apiVersion = getApiVersion();
        if (apiVersion == null) {
            return BAD_INT_VALUE;
        }
        return apiVersion.getIntValue(ATTR_COMPATIBLE);
    }

    public int getTarget() {
        JSONObject apiVersion = getApiVersion();
        if (apiVersion == null) {
            return BAD_INT_VALUE;
        }
        return apiVersion.getIntValue(ATTR_TARGET);
    }

    public String getReleaseType() {
        JSONObject apiVersion = getApiVersion();
        if (apiVersion == null) {
            return EMPTY_STR;
        }
        // Can return null when apiVersion has no releaseType.
        return apiVersion.getString(ATTR_RELEASE_TYPE);
    }

    public List<String> getJsComponentList() {
        List<String> jsComponentList = new ArrayList<>();
        if (jsArray == null) {
            return jsComponentList;
        }
        // Names in js array order; a component without a name contributes null.
        jsComponentList.addAll(jsArray.stream()
                .map(object -> (JSONObject) object)
                .map(object -> object.getString(ATTR_NAME))
                .collect(Collectors.toList()));
        return jsComponentList;
    }

    /**
     * Shared by all apiVersion accessors; null when app or its apiVersion node is missing.
     */
    private JSONObject getApiVersion() {
        if (appObj == null) {
            return null;
        }
        return appObj.getJSONObject(ATTR_API_VERSION);
    }

    /**
     * Wraps the first form of an ability in a one-element array.
     */
    private JSONArray getFormJsonArray(JSONObject formObject) {
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(formObject);
        return jsonArray;
    }

    private JSONArray getTargetAbilityFormsJsonArray(String targetAbilityName) {
        // Yields null when the ability is missing, because the empty placeholder has no forms key.
        return getTargetAbilityObject(targetAbilityName).getJSONArray(ATTR_FORMS);
    }
}
