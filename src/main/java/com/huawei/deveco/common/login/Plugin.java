/*
 * Settings component that IntelliJ persists to HuaweiIde.xml: an agreement flag, an
 * introduction-shown flag, an 8-bit choice and a user id. When saving, the platform calls
 * getState, which returns this object itself; on restore it calls loadState, which copies the
 * stored values into this instance. The static getInstance overloads look the component up as an
 * application-level or a project-level service.
 */
package com.huawei.deveco.common.login;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.Nullable;

@State(
        name = "Plugin",
        storages = {@Storage(file = "HuaweiIde.xml")}
)
public class Plugin implements PersistentStateComponent<Plugin> {
    // Unlike the two flags below, isAgree has no default, so getAgree returns null until it is set
    // or loaded.
    private Boolean isAgree;
    private Boolean introdutionShowed = false;
    private Boolean choose8Bit = false;
    // volatile makes a user id written on one thread visible to readers on others.
    private volatile String userId;

    private Plugin() {
    }

    public static Plugin getInstance() {
        // Returns the application-level service, which is a different lookup from the
        // project-level overload below.
        return ServiceManager.getService(Plugin.class);
    }

    public static Plugin getInstance(Project project) {
        return ServiceManager.getService(project, Plugin.class);
    }

    /**
     * loadState
     *
     * @param plugin plugin
     */
    @Override
    public void loadState(Plugin plugin) {
        // copyBean copies bean properties from the loaded state onto this instance, so the
        // registered service object keeps its identity.
        XmlSerializerUtil.copyBean(plugin, this);
    }

    /**
     * getState
     *
     * @return Plugin Plugin
     */
    @Nullable
    @Override
    public Plugin getState() {
        // Returning this means the saved state is exactly the current field values.
        return this;
    }

    public Boolean getAgree() {
        return isAgree;
    }

    public void setAgree(Boolean agree) {
        isAgree = agree;
    }

    public void setIntrodutionShowed(Boolean introdutionShowed) {
        this.introdutionShowed = introdutionShowed;
    }

    public Boolean getChoose8Bit() {
        return choose8Bit;
    }

    public void setChoose8Bit(Boolean choose8Bit) {
        this.choose8Bit = choose8Bit;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
