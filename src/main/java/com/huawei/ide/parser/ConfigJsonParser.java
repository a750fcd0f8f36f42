/*
 * Answers, for one module, what its config.json says about a file being edited: the card dimension
 * for an XML layout, the comma-joined dimensions for a JS-style card, and the page route inside
 * the matching js entry. Each public query first calls update, which parses config.json at most
 * once per file and stores the results in three maps keyed by PsiFile. A change in the config
 * file's modification stamp clears every cache, so the next query parses again. Dimensions come
 * from module.abilities[].forms[] and pages from module.js[], and a file with no match reads as
 * UNSUPPORTED.
 */
package com.huawei.ide.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.common.ModuleUtil;
import com.huawei.ide.util.PropertyUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.PathUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Used to parse the config.json file to get xml's supported dimension.
 */
public class ConfigJsonParser {

    private static final Logger LOG = Logger.getInstance(ConfigJsonParser.class);

    /**
     * config.json not contains a js name
     */
    public static final String UNSUPPORTED = "unsupported";

    /**
     * Temporary marker put in pagePathMap when the page path has no slash. handlePagePath later
     * replaces it with the first listed page or removes it.
     */
    private static final String DEFAULT_ARG = "default";

    private final Project myProject;
    private final Module myModule;
    /**
     * Null when the module is null or the file does not exist at construction. needUpdate then
     * always returns false, so every query returns UNSUPPORTED.
     */
    private final VirtualFile configFile;

    /**
     * Xml support dimension map
     */
    private final Map<PsiFile, String> xmlDimensionMap;

    /**
     * Holds a page route such as "pages/index/index", derived from the file path and confirmed
     * against the js entry's pages list.
     */
    private final Map<PsiFile, String> pagePathMap;

    /**
     * Values are the form's supportDimensions joined with commas, built by jsonArrayToString.
     */
    private final Map<PsiFile, String> jsDimensionMap;
    /**
     * Files parsed since the last stamp change. A file is added before parsing, so a failed or
     * aborted parse is not retried until config.json changes.
     */
    private final Set<PsiFile> parsedFile;
    private final String fieldModule = "module";
    private final String fieldAbilities = "abilities";
    private final String fieldFormsEnabled = "formsEnabled";
    private final String fieldForms = "forms";
    private final String fieldLandscapeLayouts = "landscapeLayouts";
    private final String fieldSupportDimensions = "supportDimensions";
    private final String fieldPortraitLayouts = "portraitLayouts";
    private final String fieldJs = "js";
    private final String fieldPages = "pages";
    private final String fieldName = "name";
    private final String fieldJsComponentName = "jsComponentName";
    /**
     * Modification stamp of configFile as of the last cache reset. A differing stamp makes
     * needUpdate clear all maps.
     */
    private long lastModified;

    /**
     * Get ConfigJsonParser instance.
     *
     * @param module module.
     * @return an instance of this class.
     */
    public static ConfigJsonParser getInstance(Module module) {
        // The instance is a module-level service, so the caches are shared by all callers for the
        // same module.
        return module.getService(ConfigJsonParser.class);
    }

    private ConfigJsonParser(Module module) {
        xmlDimensionMap = new HashMap<>();
        pagePathMap = new HashMap<>();
        jsDimensionMap = new HashMap<>();
        parsedFile = new HashSet<>();
        myModule = module;
        if (module == null) {
            myProject = null;
            configFile = null;
            return;
        }
        myProject = module.getProject();
        // Builds "<project base>/<module name>/src/main/config.json". refreshAndFindFileByPath
        // returns null when nothing exists there.
        String configPath = PathUtil.getLocalPath(myProject.getBasePath() + "/"
                + ModuleUtil.getModuleName(module) + "/src/main/config.json");
        configFile = LocalFileSystem.getInstance().refreshAndFindFileByPath(configPath);
        if (configFile != null) {
            // Recording the current stamp keeps the first needUpdate call from treating an
            // unchanged file as modified and clearing the empty maps.
            lastModified = configFile.getModificationStamp();
        }
    }

    /**
     * Get the supported dimension of xml file.
     *
     * @param currentFile currently edited file.
     * @return If exist return supported dimension, otherwise return {@link ConfigJsonParser#UNSUPPORTED}.
     */
    public String getXmlCardDimension(PsiFile currentFile) {
        update(currentFile);
        return xmlDimensionMap.getOrDefault(currentFile, UNSUPPORTED);
    }

    /**
     * Check if the config.json has a js name of the currently file.
     *
     * @param currentFile currently edited file.
     * @return if exist return true, otherwise return false.
     */
    public boolean isCard(PsiFile currentFile) {
        update(currentFile);
        // Only one of the two maps gets an entry for a given file, chosen by its extension. This
        // test therefore asks whether either lookup found a dimension.
        return !UNSUPPORTED.equals(xmlDimensionMap.getOrDefault(currentFile, UNSUPPORTED))
                || !UNSUPPORTED.equals(jsDimensionMap.getOrDefault(currentFile, UNSUPPORTED));
    }

    /**
     * Get the names of js supported dimension of the currently file. If exist return the supported dimension, otherwise
     * return {@link ConfigJsonParser#UNSUPPORTED}.
     *
     * @param currentFile currently edited file.
     * @return js supported dimension list.
     */
    public String getJsCardDimension(PsiFile currentFile) {
        update(currentFile);
        return jsDimensionMap.getOrDefault(currentFile, UNSUPPORTED);
    }

    /**
     * get page path by current file
     *
     * @param currentFile PsiFile
     * @return result PsiFile path
     */
    public String getPagePath(PsiFile currentFile) {
        update(currentFile);
        return pagePathMap.getOrDefault(currentFile, UNSUPPORTED);
    }

    private void update(PsiFile currentFile) {
        if (!needUpdate(currentFile)) {
            return;
        }
        // Marked before the index check and the parse, so a file whose parse returns early or
        // throws stays cached as unresolved.
        parsedFile.add(currentFile);
        ProjectFileIndex projectFileIndex = ProjectFileIndex.getInstance(myProject);
        if (projectFileIndex == null) {
            return;
        }
        // invokeAndWait blocks the caller until the parse has run on the event dispatch thread. A
        // RuntimeException, such as a fastjson syntax error, is only logged, and the file keeps no
        // entries, so queries give UNSUPPORTED.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            try {
                parseConfigFile(currentFile);
            } catch (RuntimeException e) {
                LOG.warn("There is syntax error in config.json file.");
            }
        });
    }

    private void parseConfigFile(PsiFile psiFile) throws RuntimeException {
        PsiFile file = PsiManager.getInstance(myProject).findFile(configFile);
        if (file == null) {
            LOG.warn("There is no config.json file in module.");
            return;
        }
        PreviewType previewType = getPreviewType(psiFile);
        // The config is read from its PSI text. A null parse result stops parsing with a warning.
        JSONObject root = JSONObject.parseObject(file.getText());
        if (root == null) {
            LOG.warn("File config.json is illegal.");
            return;
        }
        if (!root.containsKey(fieldModule)) {
            printLog(fieldModule, "root");
            return;
        }
        JSONObject moduleJson = root.getJSONObject(fieldModule);
        // Page routes are resolved only for JS-type files, and before the abilities check, so they
        // survive a config with no abilities.
        if (previewType == PreviewType.JS) {
            updatePages(psiFile, moduleJson);
        }
        JSONArray abilityArray = moduleJson.getJSONArray(fieldAbilities);
        if (abilityArray == null) {
            printLog(fieldAbilities, fieldModule);
            return;
        }
        for (int i = 0; i < abilityArray.size(); i++) {
            JSONObject abilityJson = abilityArray.getJSONObject(i);
            // Because && binds tighter than ||, an ability is skipped when formsEnabled is absent
            // or explicitly false. A present key whose value reads as null counts as enabled.
            if (!abilityJson.containsKey(fieldFormsEnabled)
                    || abilityJson.getBoolean(fieldFormsEnabled) != null
                    && !abilityJson.getBoolean(fieldFormsEnabled)) {
                continue;
            }
            JSONArray formArray = abilityJson.getJSONArray(fieldForms);
            if (formArray == null) {
                printLog(fieldForms, fieldAbilities + " " + i);
                continue;
            }
            // Every enabled ability is scanned. updateXml and updateJs use put, so a match in a
            // later ability overwrites one from an earlier ability.
            updateDistribution(previewType, formArray, psiFile);
        }
    }

    private void updateDistribution(PreviewType previewType, JSONArray formArray, PsiFile psiFile) {
        // For XML the form loop stops at the first form that lists the layout (index above -1),
        // even if that form gives no dimension for the index.
        if (previewType == PreviewType.XML) {
            for (int j = 0; j < formArray.size(); j++) {
                JSONObject formObject = formArray.getJSONObject(j);
                if (updateXml(psiFile, formObject) > -1) {
                    break;
                }
            }
            // putIfAbsent guarantees an entry without overwriting a dimension found in this or an
            // earlier ability. For UNSUPPORTED preview types nothing is recorded.
            xmlDimensionMap.putIfAbsent(psiFile, UNSUPPORTED);
        }
        if (previewType == PreviewType.JS) {
            for (int j = 0; j < formArray.size(); j++) {
                JSONObject formObject = formArray.getJSONObject(j);
                if (updateJs(psiFile, formObject)) {
                    break;
                }
            }
            jsDimensionMap.putIfAbsent(psiFile, UNSUPPORTED);
        }
    }

    private void updatePages(PsiFile currentFile, JSONObject moduleObject) {
        if (currentFile == null || myModule == null) {
            return;
        }
        String moduleRootPath = PropertyUtil.getModulePath(myModule);
        // Example: module root "/p/entry" and file
        // "/p/entry/src/main/js/default/pages/index/index.hml" become
        // "/src/main/js/default/pages/index/index.hml". The steps below turn that into jsName
        // "default" and path "pages/index/index".
        String path = StringUtil.notNullize(currentFile.getVirtualFile().getCanonicalPath());
        if (path.startsWith(moduleRootPath)) {
            path = path.substring(moduleRootPath.length());
        }
        String jsComponentPath = "/src/main/js/";
        if (path.startsWith(jsComponentPath)) {
            path = path.substring(jsComponentPath.length());
        }
        String superVisual = "/src/main/supervisual/";
        if (path.startsWith(superVisual)) {
            path = path.substring(superVisual.length());
        }
        String jsName = "";
        // The first directory is taken as the js entry name. A path with no slash, like "app.js",
        // leaves jsName empty.
        if (path.contains("/")) {
            jsName = path.substring(0, path.indexOf("/"));
            path = path.substring(path.indexOf("/") + 1);
        }
        // Cuts at the first dot, not the last, so "index.min.js" becomes "index".
        if (path.contains(".")) {
            path = path.substring(0, path.indexOf("."));
        }
        String crossDevice = "liteWearable/";
        // Routes under the device-specific folders are mapped onto "pages/", so
        // "wearable/index/index" is looked up as "pages/index/index".
        if (path.startsWith(crossDevice)) {
            path = path.replace(crossDevice, "pages/");
        }
        crossDevice = "wearable/";
        if (path.startsWith(crossDevice)) {
            path = path.replace(crossDevice, "pages/");
        }
        JSONArray jsArray = moduleObject.getJSONArray(fieldJs);
        if (jsArray == null) {
            return;
        }
        handlePagePath(jsArray, jsName, path, currentFile);
    }

    private void handlePagePath(JSONArray jsArray, String jsName, String path, PsiFile currentFile) {
        // Only the first entry whose name matches and that has a pages array is handled. An entry
        // without pages is skipped and the search goes on.
        for (int i = 0; i < jsArray.size(); ++i) {
            final JSONObject jsObject = jsArray.getJSONObject(i);
            if (jsObject == null) {
                continue;
            }
            if (!jsName.equals(jsObject.getString(fieldName))) {
                continue;
            }
            // A path without a slash, such as "app", is a file beside the pages and not a page
            // itself. It is provisionally marked DEFAULT_ARG.
            if (!path.contains("/")) {
                pagePathMap.put(currentFile, DEFAULT_ARG);
            }
            final JSONArray pagesArray = jsObject.getJSONArray(fieldPages);
            if (pagesArray == null) {
                printLog(fieldPages, "js " + i);
                // Drops the marker set above for this entry, so a later entry with the same name
                // starts clean.
                pagePathMap.remove(currentFile);
                continue;
            }

            for (Object o : pagesArray) {
                // Compares the String path to each element with equals, so only string elements
                // equal to the path match.
                if (path.equals(o)) {
                    pagePathMap.put(currentFile, path);
                    return;
                }
            }

            // An unmatched marked file falls back to the entry's first page, for example "app"
            // resolves to "pages/index/index" when that is listed first. A slash path with no
            // match keeps no entry and reads as UNSUPPORTED.
            if (DEFAULT_ARG.equals(pagePathMap.get(currentFile))) {
                if (pagesArray.isEmpty()) {
                    pagePathMap.remove(currentFile);
                    return;
                }
                pagePathMap.put(currentFile, pagesArray.getString(0));
            }
            return;
        }
    }

    private int updateXml(PsiFile currentFile, JSONObject formObject) {
        if (currentFile == null || formObject == null) {
            return -1;
        }
        // Only the last extension is removed, so "card.xml" gives the reference "$layout:card".
        String fileName = currentFile.getName();
        String extension = ".";
        if (fileName.contains(extension)) {
            fileName = fileName.substring(0, fileName.lastIndexOf(extension));
        }
        int index = -1;
        String layoutName = "$layout" + ":" + fileName;
        // When landscapeLayouts is present, portraitLayouts is never consulted, even if the layout
        // appears only there.
        if (formObject.containsKey(fieldLandscapeLayouts)) {
            JSONArray layoutArray = formObject.getJSONArray(fieldLandscapeLayouts);
            for (int k = 0; k < layoutArray.size(); k++) {
                if (layoutName.equals(layoutArray.get(k))) {
                    index = k;
                    break;
                }
            }
        } else {
            JSONArray layoutArray = formObject.getJSONArray(fieldPortraitLayouts);
            if (layoutArray != null) {
                for (int k = 0; k < layoutArray.size(); k++) {
                    if (layoutName.equals(layoutArray.get(k))) {
                        index = k;
                        break;
                    }
                }
            }
        }
        if (index == -1) {
            return index;
        }
        // The layout's position selects the dimension at the same position. A match at index 1
        // with supportDimensions ["2*2","2*4"] records "2*4".
        JSONArray dimensionArray = formObject.getJSONArray(fieldSupportDimensions);
        if (dimensionArray != null && index < dimensionArray.size()) {
            xmlDimensionMap.put(currentFile, dimensionArray.getString(index));
            // The index is returned whether or not a dimension was stored. Any non-negative result
            // stops the caller's form loop.
            return index;
        }
        return index;
    }

    private boolean updateJs(PsiFile currentFile, JSONObject formObject) {
        if (currentFile == null || formObject == null) {
            return false;
        }
        String jsComponentName = currentFile.getVirtualFile().getCanonicalPath();
        String directorySeparator = "/";
        String jsSeparator = directorySeparator + "js" + directorySeparator;
        if (jsComponentName == null || !jsComponentName.contains(jsSeparator)) {
            return false;
        }
        // Takes the first directory after "/js/". For
        // ".../src/main/js/widget/pages/index/index.hml" this gives "widget", which must equal
        // jsComponentName.
        jsComponentName = jsComponentName.substring(jsComponentName.indexOf(jsSeparator)
                + jsSeparator.length());
        if (jsComponentName.contains(directorySeparator)) {
            jsComponentName = jsComponentName.substring(0, jsComponentName.indexOf(directorySeparator));
        }
        if (!jsComponentName.equals(formObject.getString(fieldJsComponentName))) {
            return false;
        }
        // Returns true, which ends the form loop, only when a non-empty dimensions array was
        // stored. Otherwise later forms are still tried.
        JSONArray dimensions = formObject.getJSONArray(fieldSupportDimensions);
        if (dimensions != null && !dimensions.isEmpty()) {
            jsDimensionMap.put(currentFile, jsonArrayToString(dimensions));
            return true;
        }
        return false;
    }

    /**
     * Joins with commas and drops the trailing one. ["2*2","2*4"] gives "2*2,2*4", and an empty
     * array gives "".
     */
    private String jsonArrayToString(JSONArray array) {
        StringBuilder builder = new StringBuilder();
        char separator = ',';
        for (Object o : array) {
            builder.append(o.toString());
            builder.append(separator);
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    private boolean needUpdate(PsiFile file) {
        if (configFile == null || file == null) {
            return false;
        }
        // A stamp change clears every cache and forces a parse even for a file parsed before.
        // Other files parse again lazily on their next query.
        if (lastModified != configFile.getModificationStamp()) {
            lastModified = configFile.getModificationStamp();
            parsedFile.clear();

            pagePathMap.clear();
            jsDimensionMap.clear();
            xmlDimensionMap.clear();
            return true;
        }
        if (parsedFile.contains(file)) {
            return false;
        }
        return true;
    }

    /**
     * Sorts files by extension only. xml gives XML, js, hml, css and visual give JS, and anything
     * else, or a file without a virtual file, gives UNSUPPORTED.
     */
    private PreviewType getPreviewType(PsiFile psiFile) {
        if (psiFile == null || psiFile.getVirtualFile() == null) {
            return PreviewType.UNSUPPORTED;
        }
        String extension = psiFile.getVirtualFile().getExtension();
        if ("xml".equals(extension)) {
            return PreviewType.XML;
        }
        if ("js".equals(extension) || "hml".equals(extension) || "css".equals(extension)
                || "visual".equals(extension)) {
            return PreviewType.JS;
        }
        return PreviewType.UNSUPPORTED;
    }

    private void printLog(String field, String location) {
        // Locale.ENGLISH keeps the warning text the same whatever the default locale.
        LOG.warn(String.format(Locale.ENGLISH, "There is no '%s' field in %s.", field, location));
    }

    /**
     * Preview type
     */
    private enum PreviewType {
        XML,
        ABILITY,
        SLICE,
        JS,
        UNSUPPORTED
    }
}
