/*
 * Persists, for each project, a map from a device key to the last selected module state, a checked
 * flag plus a module name, in crossDeviceModuleSettings.xml. Callers get the project service
 * through getSettings. The platform saves it through getState and restores it through loadState,
 * so the service instance itself is what gets written and filled back in.
 */
package com.huawei.harmony.run.configuration;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.XMap;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Module settings.
 *
 */
@State(
    name = "CrossDeviceModuleSettings",
    storages = @Storage("crossDeviceModuleSettings.xml")
)
public class CrossDeviceModuleSettings implements PersistentStateComponent<CrossDeviceModuleSettings> {
    /**
     * Each entry is written as a "setting" element with its key in the "device" attribute; the map
     * starts empty, so a project with nothing saved has no selections.
     */
    @XMap(propertyElementName = "settings", keyAttributeName = "device", entryTagName = "setting")
    public Map<String, ModuleState> lastSelectedStateMap = new HashMap<>();

    public static CrossDeviceModuleSettings getSettings(Project project) {
        return ServiceManager.getService(project, CrossDeviceModuleSettings.class);
    }

    @Nullable
    public CrossDeviceModuleSettings getState() {
        // Returning the live instance means edits to the map are saved as they stand, with no
        // separate state copy to keep in sync.
        return this;
    }

    public void loadState(@NotNull CrossDeviceModuleSettings state) {
        // Copies the loaded bean's fields onto this instance rather than replacing it, so
        // references already obtained from getSettings see the restored map.
        XmlSerializerUtil.copyBean(state, this);
    }

    @Tag("moduleState")
    public static class ModuleState {
        private boolean myChecked;
        private String myModule;

        /**
         * The XML deserializer needs a no-argument constructor to create each entry before filling
         * it through the setters.
         */
        public ModuleState() {}

        public ModuleState(boolean checked, String module) {
            this.myChecked = checked;
            this.myModule = module;
        }

        @Tag("checked")
        public boolean isChecked() {
            return this.myChecked;
        }

        public void setChecked(boolean checked) {
            this.myChecked = checked;
        }

        @Tag("module")
        public String getModule() {
            return this.myModule;
        }

        public void setModule(String module) {
            this.myModule = module;
        }
    }
}
