package com.huawei.tools.idea.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Config.json Manager
 */
public enum ConfigJsonManager {
    /**
     * Enum singleton, so one cache serves every open project. Entries are therefore pruned below
     * by open project and by whether the file still exists.
     */
    INSTANCE;

    private static final Logger LOG = Logger.getInstance(ConfigJsonManager.class);

    private static final String CONFIG_JSON = "config.json";
    /**
     * Access-ordered LinkedHashMap capped at 50 entries. Each lookup moves an entry to the end,
     * and inserting a 51st entry evicts the least recently used one.
     */
    private final Map<String, ConfigJson> jsonMap = new LinkedHashMap<String, ConfigJson>(10, 0.9f, true) {
        private static final long serialVersionUID = -5591308862919548168L;

        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > 50;
        }
    };
    /**
     * Guards every jsonMap access, reads included. In an access-ordered map a lookup reorders
     * entries, so it is a structural change.
     */
    private final Object jsonMapLock = new Object();

    /**
     * Its pretty-printed output is used both to detect changes and as the text written to disk.
     */
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    /**
     * For example "/p/entry" gives "/p/entry/src/main/config.json". Only the path is built; the
     * file need not exist.
     */
    public static File getConfigJsonFile(String modulePath) {
        return Paths.get(modulePath, "src", "main", CONFIG_JSON).toFile();
    }

    /**
     * Service method
     *
     * @param jsonFile jsonFile
     * @param consumer service that modifies the config json
     */
    public void updateJson(File jsonFile, Consumer<ConfigJson> consumer) {
        // When there is no such regular file, return without calling the consumer.
        if (!jsonFile.isFile()) {
            return;
        }
        ConfigJson configJson = getJsonObject(jsonFile);
        // Snapshot taken before the consumer edits the cached object in place. If the serialized
        // text is the same afterwards, the write is skipped.
        String oldRootStr = gson.toJson(configJson.getRootJsonObj());
        consumer.accept(configJson);
        String newRootStr = gson.toJson(configJson.getRootJsonObj());
        if (oldRootStr.equals(newRootStr)) {
            return;
        }
        try {
            Files.write(configJson.getConfigFile(), newRootStr.getBytes(StandardCharsets.UTF_8));
            // Re-read from disk so the cache holds the written content rather than the edited
            // instance.
            updateJsonMap(jsonFile);
            // Refresh the IDE's view synchronously and non-recursively so editors see the new
            // text. A file the IDE does not know is left alone.
            VirtualFile jsonVirtualFile = LocalFileSystem.getInstance().findFileByIoFile(jsonFile);
            if (jsonVirtualFile == null) {
                return;
            }
            jsonVirtualFile.refresh(false, false);
        } catch (IOException e) {
            // After a write failure the edited instance is dropped from the cache, so the next read
            // loads the content on disk.
            LOG.error(e.getMessage());
            synchronized (jsonMapLock) {
                jsonMap.remove(jsonFile.toPath().normalize().toString());
            }
        }
    }

    /**
     * Gets the module name in "config.json".
     *
     * @param jsonFile The file must exist
     * @return The module name
     */
    public String getModuleName(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        if (configJson == null) {
            return "";
        }
        return configJson.getModuleName();
    }

    /**
     * Service method
     *
     * @param jsonFile jsonFile
     * @param consumer service
     * @return json object
     */
    public JSONObject updateJsonWithOutWriting(File jsonFile, Consumer<ConfigJson> consumer) {
        // There is no change check and no write. The consumer edits the cached instance, so its
        // changes stay visible for this path until the entry is reloaded or evicted.
        ConfigJson configJson = getJsonObject(jsonFile);
        consumer.accept(configJson);
        return configJson.getRootJsonObj();
    }

    /**
     * Updates map
     *
     * @param jsonFile jsonFile
     */
    public void updateJsonMap(File jsonFile) {
        // Keyed by normalized path, as readers are. A file that yields no root object leaves any
        // existing entry untouched.
        synchronized (jsonMapLock) {
            ConfigJson configJson = new ConfigJson(jsonFile);
            if (configJson.getRootJsonObj() != null) {
                jsonMap.put(jsonFile.toPath().normalize().toString(), configJson);
            }
        }
    }

    /**
     * Determine whether the module is a watch module
     *
     * @param jsonFile jsonFile
     * @return boolean
     */
    public boolean isWearableModule(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.isWearableModule();
    }

    /**
     * Determine whether the module is a lite wearable module
     *
     * @param jsonFile jsonFile
     * @return boolean
     */
    public boolean isLiteWearableModule(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.isLiteWearableModule();
    }

    /**
     * Determine whether the module is a lite module
     *
     * @param jsonFile jsonFile
     * @return boolean
     */
    public boolean isLiteModule(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.isLiteModule();
    }

    /**
     * Determine whether the module is an entry module
     *
     * @param jsonFile is configJson file
     * @return boolean
     */
    public boolean isEntryModule(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.isEntryModule();
    }

    /**
     * Check if the module is a HAR module
     *
     * @param jsonFile jsonFile
     * @return boolean
     */
    public boolean isHarModule(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.isHarModule();
    }

    /**
     * Check if the module is car module
     *
     * @param jsonFile jsonFile
     * @return boolean
     */
    public boolean isCarModule(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.isCarModule();
    }

    /**
     * isTvModule
     *
     * @param jsonFile jsonFile
     * @return single tv module
     */
    public boolean isTvModule(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.isTvModule();
    }

    /**
     * Get the deviceType
     *
     * @param jsonFile jsonFile
     * @return device type
     */
    public String getDeviceType(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.getDeviceType();
    }

    private ConfigJson getJsonObject(File jsonFile) {
        // The key is the normalized path as given, not the canonical one. The first call reads the
        // file under the lock. Later calls return that instance, even after the file changes on
        // disk, until it is reloaded.
        String jsonFilePath = jsonFile.toPath().normalize().toString();
        ConfigJson json;
        synchronized (jsonMapLock) {
            json = jsonMap.computeIfAbsent(jsonFilePath, key -> new ConfigJson(jsonFile));
        }
        return json;
    }

    /**
     * Gets the moduleType module type in "config.json".
     *
     * @param file The file must exist
     * @return The module type
     */
    public String getModuleType(File file) {
        ConfigJson configJson = getJsonObject(file);
        return configJson.getModuleType();
    }

    /**
     * get package
     *
     * @param file file
     * @return package
     */
    public String getPackage(File file) {
        ConfigJson configJson = getJsonObject(file);
        return configJson.getPackage();
    }

    /**
     * Check if the module is ace module
     *
     * @param jsonFile jsonFile
     * @return boolean
     */
    public boolean isAceModule(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.isAceModule();
    }

    /**
     * Updates configJson map.
     */
    public void syncConfigMap() {
        // Reloads every cached file that still exists. Entries for missing files are kept
        // unchanged; only removeDisposedModule drops them.
        synchronized (jsonMapLock) {
            for (Map.Entry<String, ConfigJson> entry : jsonMap.entrySet()) {
                File configFile = new File(entry.getKey());
                if (configFile.exists()) {
                    entry.setValue(new ConfigJson(configFile));
                }
            }
        }
    }

    /**
     * Remove disposed project from jsonMap
     */
    public void removeDisaposedProject() {
        // Project roots are collected before the lock is taken, so the IDE query does not run
        // while holding it.
        List<Path> openProjectsPath = Arrays.stream(ProjectManager.getInstance().getOpenProjects())
                                         .map(project -> Paths.get(project.getBasePath()).normalize())
                                         .collect(Collectors.toList());
        synchronized (jsonMapLock) {
            jsonMap.entrySet().removeIf(entry -> canBeRemove(openProjectsPath, Paths.get(entry.getKey())));
        }
    }

    /**
     * True when the path lies under no open project root. Path.startsWith compares whole name
     * elements, so "/w/app2/x" is not under "/w/app". With no open projects every entry is
     * removed.
     */
    private boolean canBeRemove(List<Path> openProjectsPath, Path candicatePath) {
        for (Path path : openProjectsPath) {
            if (candicatePath.startsWith(path)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Remove jsonMap that's file not exists
     */
    public void removeDisposedModule() {
        synchronized (jsonMapLock) {
            // Drops entries whose config file no longer exists.
            jsonMap.entrySet().removeIf(entry -> !new File(entry.getKey()).exists());
        }
    }

    /**
     * Check if the module has input
     *
     * @param jsonFile jsonFile
     * @return boolean
     */
    public boolean isInputModule(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.isInputModule();
    }

    /**
     * get ability json array
     *
     * @param jsonFile jsonFile
     * @return ability json array
     */
    public JSONArray getAbilityArray(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.getAbilityArray();
    }

    /**
     * get page ability name list
     *
     * @param jsonFile jsonFile
     * @return page ability name list
     */
    public List<String> getPageAbilityNames(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.getPageAbilityNames();
    }

    /**
     * judge whether target ability contains forms
     *
     * @param jsonFile          config json file
     * @param targetAbilityName target ability name
     * @return true if target ability contains forms. otherwise false.
     */
    public boolean isTargetAbilityContainsForms(File jsonFile, final String targetAbilityName) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.isTargetAbilityContainsForms(targetAbilityName);
    }

    /**
     * get target ability forms type
     *
     * @param jsonFile          config json file
     * @param targetAbilityName target ability name
     * @return form type string
     */
    public String getTargetAbilityFormsType(final File jsonFile, final String targetAbilityName) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.getTargetAbilityFormsType(targetAbilityName);
    }

    public int getFormsNum(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.getFormsNum();
    }

    /**
     * get forms set
     *
     * @param jsonFile jsonFile
     * @return formsSet
     */
    public Set<String> getFormsNameSet(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.getFormsNameSet();
    }

    /**
     * get bundlename
     *
     * @param jsonFile jsonFile
     * @return bundlename
     */
    public String getBundleName(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.getBundleName();
    }

    /**
     * get compatible
     *
     * @param jsonFile jsonFile
     * @return compatible
     */
    public int getCompatible(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.getCompatible();
    }

    /**
     * get target
     *
     * @param jsonFile jsonFile
     * @return target
     */
    public int getTarget(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.getTarget();
    }

    /**
     * getReleaseType
     *
     * @param jsonFile jsonFile
     * @return ReleaseType
     */
    public String getReleaseType(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.getReleaseType();
    }

    /**
     * get JS component list
     *
     * @param jsonFile jsonFile
     * @return jsComponentList
     */
    public List<String> getJsComponentList(File jsonFile) {
        ConfigJson configJson = getJsonObject(jsonFile);
        return configJson.getJsComponentList();
    }
}
