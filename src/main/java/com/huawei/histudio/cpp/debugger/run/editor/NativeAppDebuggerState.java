package com.huawei.histudio.cpp.debugger.run.editor;

import com.android.tools.idea.run.editor.AndroidDebuggerState;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the native debugger in a run configuration: extra symbol folders, the user's LLDB
 * commands run at startup and after attaching, the lldb-server log channels, and whether static and
 * global variables are shown with the locals.
 */
public class NativeAppDebuggerState extends AndroidDebuggerState {
    private List<String> symbolDirs = new ArrayList<>();

    private List<String> userStartupCommands = new ArrayList<>();

    private List<String> userPostAttachCommands = new ArrayList<>();

    private String loggingTargetChannels = "";

    private boolean showStaticGlobalVars = false;

    public List<String> getSymbolDirs() {
        return symbolDirs;
    }

    public void setSymbolDirs(List<String> symbolDirs) {
        this.symbolDirs = symbolDirs;
    }

    public List<String> getUserStartupCommands() {
        return userStartupCommands;
    }

    public void setUserStartupCommands(List<String> userStartupCommands) {
        this.userStartupCommands = userStartupCommands;
    }

    public List<String> getUserPostAttachCommands() {
        return userPostAttachCommands;
    }

    public void setUserPostAttachCommands(List<String> userPostAttachCommands) {
        this.userPostAttachCommands = userPostAttachCommands;
    }

    public String getLoggingTargetChannels() {
        return loggingTargetChannels;
    }

    public void setLoggingTargetChannels(String loggingTargetChannels) {
        this.loggingTargetChannels = loggingTargetChannels;
    }

    public boolean getShowStaticGlobalVars() {
        return showStaticGlobalVars;
    }

    public void setShowStaticGlobalVars(boolean showStaticGlobalVars) {
        this.showStaticGlobalVars = showStaticGlobalVars;
    }
}
