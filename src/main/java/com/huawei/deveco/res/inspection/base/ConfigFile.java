/*
 * Loads a module's config.json into an order-preserving fastjson tree, exposes the names of its
 * declared abilities and requested permissions, and appends new entries back to disk. The
 * constructor parses once and caches both the live JSON arrays and the name lists. The update
 * methods change those same arrays, so the name lists are not refreshed after an update. Each
 * update ends in refreshConfig, which rewrites the whole file from rootObj and then asks the IDE
 * to resync its virtual files.
 */
package com.huawei.deveco.res.inspection.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.deveco.res.inspection.base.ability.AbilityBean;
import com.huawei.deveco.res.inspection.base.permission.PermissionBean;
import com.huawei.deveco.res.inspection.base.permission.PermissionUsedScene;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Config.json read/update item
 *
 */
public class ConfigFile {
    private static final Logger LOG = Logger.getInstance(ConfigFile.class);

    private JSONObject rootObj;
    private JSONObject moduleObj;
    /**
     * These are the arrays inside moduleObj when the file has them; otherwise they are fresh empty
     * arrays not yet attached to moduleObj.
     */
    private JSONArray permissions;
    private JSONArray abilities;
    private List<String> reqPermissions;
    private List<String> abilityList;
    private final File configFile;

    public ConfigFile(File configurePath) {
        configFile = configurePath;
        try {
            String content = new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8);
            // OrderedField keeps keys in file order, so the rewritten file keeps its original key
            // order.
            rootObj = JSON.parseObject(content, Feature.OrderedField);
            moduleObj = rootObj.getJSONObject(Const.ATTR_MODULE);
            JSONArray abilitiesTemp = moduleObj.getJSONArray(Const.ATTR_ABILITY);
            abilities = abilitiesTemp == null ? new JSONArray() : abilitiesTemp;
            // Each ability entry must be a JSON object; an entry without a name adds a null
            // element to the list.
            abilityList =  abilities.stream().map(p -> (JSONObject) p)
                .map(ability -> ability.getString(Const.ATTR_NAME)).collect(Collectors.toList());
            JSONArray permissionsTemp = moduleObj.getJSONArray(Const.ATTR_REQ_PERMISSION);
            permissions = permissionsTemp == null ? new JSONArray() : permissionsTemp;
            reqPermissions = permissions.stream().map(p -> (JSONObject) p)
                .map(permission -> permission.getString(Const.ATTR_NAME)).collect(Collectors.toList());
        } catch (Exception e) {
            // Any failure, such as a missing module object or a non-object entry, leaves the
            // fields not yet assigned null, so the getters can return null.
            LOG.warn("[ConfigPermission] Parse Config file filed.");
        }
    }

    public List<String> getReqPermissions() {
        return this.reqPermissions;
    }

    public List<String> getAbilities() {
        return this.abilityList;
    }

    public void updatePermission(String permission) {
        // create permssion bean
        PermissionBean addOne = new PermissionBean();
        addOne.setName(permission);
        PermissionUsedScene usedScene = new PermissionUsedScene();
        addOne.setUsedScene(usedScene);

        // There is no duplicate check, so adding a name that is already listed appends a second
        // entry.
        permissions.add(JSONObject.toJSON(addOne));

        // put is needed when the file had no reqPermissions key, because permissions is then a
        // detached empty array.
        if (moduleObj.containsKey(Const.ATTR_REQ_PERMISSION)) {
            moduleObj.replace(Const.ATTR_REQ_PERMISSION, permissions);
        } else {
            moduleObj.put(Const.ATTR_REQ_PERMISSION, permissions);
        }
        rootObj.replace(Const.ATTR_MODULE, moduleObj);
        refreshConfig();
    }

    public void updateAbility(String abilityName) {
        AbilityBean abilityBean = new AbilityBean();
        abilityBean.setName(abilityName);

        abilities.add(JSONObject.toJSON(abilityBean));

        moduleObj.replace(Const.ATTR_ABILITY, abilities);
        rootObj.replace(Const.ATTR_MODULE, moduleObj);

        refreshConfig();
    }

    private void refreshConfig() {
        Gson gson = new GsonBuilder()
            .setPrettyPrinting()
            .create();
        URI uri = configFile.toURI();
        try {
            // Gson writes the map pretty printed in its iteration order, replacing the whole file.
            Files.write(Paths.get(uri), gson.toJson(rootObj).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOG.error(e.getMessage());
        }
        // The synchronous refresh runs after the write so the editor sees the new content.
        VirtualFileManager.getInstance().syncRefresh();
    }

}
