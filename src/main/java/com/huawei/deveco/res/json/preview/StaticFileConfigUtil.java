/*
 * Resolves where the visualized editor's local server lives. The server directory is resolved
 * inside the installed plugin, and three relative paths name the Node entry script, the
 * static-file directory, and the initializing page inside that directory.
 */
package com.huawei.deveco.res.json.preview;

import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.extensions.PluginId;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class StaticFileConfigUtil {
    @Nullable
    public static Path getPluginInstallationPath() {
        PluginId currentPluginId = PluginId.getId("com.huawei.harmony");
        IdeaPluginDescriptor plugin = PluginManagerCore.getPlugin(currentPluginId);
        // Returns null when no plugin with this id is installed.
        if (plugin == null) {
            return null;
        }
        return plugin.getPluginPath().normalize().resolve("config-json-visualized-server");
    }

    @NotNull
    public static Path getStaticServerEntryPath() {
        // Relative path; it only makes sense against the server directory, which
        // StaticFileServerImpl uses as the working directory.
        return Paths.get("server", "index.js");
    }

    @NotNull
    public static Path getInitializingPagePath() {
        // Gives public/initializing.html, relative like the serve path it is built from.
        return Paths.get(getStaticFileServePath().toString(), "initializing.html");
    }

    @NotNull
    public static Path getStaticFileServePath() {
        return Paths.get("public");
    }
}
