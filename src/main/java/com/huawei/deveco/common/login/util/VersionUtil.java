/*
 * Holds static update settings and reports this plugin's installed version by matching the
 * configured plugin id against the IDE's loaded plugins. The update flag and the update mode are
 * static fields shared by all callers, with defaults of true and UPDATE_CHECK.
 */
package com.huawei.deveco.common.login.util;

import com.huawei.deveco.common.login.IdeProperties;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.openapi.extensions.PluginId;

import java.util.Collections;
import java.util.List;

public class VersionUtil {
    /**
     * Read once from IdeProperties when the class loads.
     */
    public static final String PLUGIN_ID = IdeProperties.getProperty("hiai.plugin.id");
    private static final String DEFAULT_VERSION = "0.0.0";
    private static boolean isUpdate = true;
    private static UpdateType updateType = UpdateType.UPDATE_CHECK;


    public static boolean isUpdate() {
        return isUpdate;
    }

    public static void setIsUpdate(boolean isUpdate) {
        VersionUtil.isUpdate = isUpdate;
    }

    public static UpdateType getUpdateType() {
        return updateType;
    }

    public static void setUpdateType(UpdateType type) {
        VersionUtil.updateType = type;
    }


    public static String getCurrentVersion() {
        IdeaPluginDescriptor[] pluginDescriptors = PluginManager.getPlugins();
        // Returns "0.0.0" when the IDE lists no plugins or none has the configured id; otherwise
        // it returns the version of the first matching descriptor.
        if (pluginDescriptors == null || pluginDescriptors.length == 0) {
            return DEFAULT_VERSION;
        }
        for (IdeaPluginDescriptor pluginDescriptor : pluginDescriptors) {
            if (pluginDescriptor.getPluginId().equals(PluginId.getId(PLUGIN_ID))) {
                return pluginDescriptor.getVersion();
            }
        }

        return DEFAULT_VERSION;
    }

    /**
     * Appends descriptors that have a non-null id to the second list, then sorts that whole list
     * by version text, highest first. The comparison is between strings, so "9.0" sorts before
     * "10.0" because '9' is greater than '1'.
     */
    private static void addPlugin(List<IdeaPluginDescriptor> pluginDescriptors, List<IdeaPluginDescriptor> myPluginDescriptors) {
        for (IdeaPluginDescriptor pluginDescriptor : pluginDescriptors) {
            PluginId pluginId = pluginDescriptor.getPluginId();
            if (null != pluginId) {
                myPluginDescriptors.add(pluginDescriptor);
            }
        }
        Collections.sort(myPluginDescriptors, (o1, o2) -> o2.getVersion().compareTo(o1.getVersion()));
    }
}
