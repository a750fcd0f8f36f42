/*
 * Finds the ace-server directory by trying several locations in turn and returning the first one
 * found. The order is: the plugin that loaded this class, the plugin with id com.huawei.ace, then
 * com.huawei.harmony, and finally the IDE home or the user home. Each plugin probe falls back to a
 * plugins subdirectory of the IDE home. Every probe returns null when it finds nothing, so
 * getAceServerPath moves on to the next one. The chosen path must be an existing directory,
 * otherwise an AssertionError is thrown, and it is returned in canonical form.
 */
package com.huawei.ace;

import com.intellij.ide.plugins.PluginManager;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.extensions.PluginDescriptor;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.SystemProperties;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import org.apache.commons.io.FileUtils;
import org.junit.Assert;

/**
 * Ace server finder
 */
public class AceServerFinder {
    /**
     * Get the path of Ace Server.
     *
     * @return the path of Ace Server
     */
    public static String getAceServerPath() {
        String server = getAceServerByClass();
        if (StringUtil.isEmpty(server)) {
            server = getAceServerByPlugin("com.huawei.ace", "ace");
        }

        if (StringUtil.isEmpty(server)) {
            server = getAceServerByPlugin("com.huawei.harmony", "harmony");
        }

        if (StringUtil.isEmpty(server)) {
            server = getAceServerFromHome();
        }

        // The plugin probes only check that the path exists, so a plain file named ace-server
        // passes them and is rejected here. JUnit's assertTrue throws AssertionError instead of
        // returning null, so callers get an Error, not an empty path.
        Assert.assertTrue("ACE service not available.",
            FileUtil.exists(server) && Files.isDirectory(Paths.get(server)));
        return FileUtil.toCanonicalPath(server);
    }

    /**
     * Takes the install path of the plugin that loaded this class and appends ace-server. The
     * result is kept only if it exists; a missing plugin or path gives null.
     */
    private static String getAceServerByClass() {
        return Optional.ofNullable(PluginManager.getPluginByClassName(AceServerFinder.class.getCanonicalName()))
            .map(PluginManagerCore::getPlugin)
            .map(PluginDescriptor::getPluginPath)
            .map(Path::toString)
            .map(path -> Paths.get(path, "ace-server"))
            .map(Path::toString)
            .filter(FileUtil::exists)
            .orElse(null);
    }

    /**
     * Looks up the plugin by id and uses its install path plus ace-server. orElseGet evaluates the
     * fallback only on a miss, so <IDE home>/plugins/<pathName>/ace-server is probed only when the
     * plugin is absent or lacks the directory.
     */
    private static String getAceServerByPlugin(String pathID, String pathName) {
        return Optional.ofNullable(PluginManagerCore.getPlugin(PluginId.getId(pathID)))
            .map(PluginDescriptor::getPluginPath)
            .map(Path::toString)
            .map(path -> Paths.get(path, "ace-server"))
            .map(Path::toString)
            .filter(FileUtil::exists)
            .orElseGet(() -> getAceServerByPluginPath(pathName));
    }

    private static String getAceServerByPluginPath(String pluginName) {
        String path = Paths.get(PathManager.getHomePath(), "plugins", pluginName, "ace-server").toString();
        return FileUtil.exists(path) ? path : null;
    }

    /**
     * Tries <IDE home>/ace-server first and <user home>/ace-server second. Unlike the plugin
     * probes, this one requires a directory and not just an existing path.
     */
    private static String getAceServerFromHome() {
        String ideHome = PathManager.getHomePath();
        File serverBase = FileUtils.getFile(ideHome, "ace-server");
        if (!serverBase.exists() || !serverBase.isDirectory()) {
            serverBase = FileUtils.getFile(SystemProperties.getUserHome(), "ace-server");
        }

        if (serverBase.exists() && serverBase.isDirectory()) {
            return serverBase.toPath().toString();
        }
        return null;
    }
}
