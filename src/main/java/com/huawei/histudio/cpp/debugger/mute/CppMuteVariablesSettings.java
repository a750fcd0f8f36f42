package com.huawei.histudio.cpp.debugger.mute;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;

/**
 * The application-wide "mute variables" setting of the native debugger: when set, the variables
 * view shows only each variable's type until its value is asked for.
 */
@State(name = "CppMuteVariablesSettings", storages = @Storage("cppDebugger.xml"))
public class CppMuteVariablesSettings implements PersistentStateComponent<CppMuteVariablesSettings> {
    public boolean muteVariables = false;

    public static CppMuteVariablesSettings getInstance() {
        return ServiceManager.getService(CppMuteVariablesSettings.class);
    }

    public boolean isMuteVariables() {
        return muteVariables;
    }

    @Override
    public CppMuteVariablesSettings getState() {
        return this;
    }

    @Override
    public void loadState(CppMuteVariablesSettings state) {
        this.muteVariables = state.muteVariables;
    }
}
