/*
 * Classifies a module by reading files under its folder on every call, with no caching.
 * getModuleType reads config.json and walks module, then distro, then moduleType, and the entry,
 * feature and HAR checks compare that string. isJavaModule requires config.json to be absent and
 * then searches the build.gradle text. isProjectModule compares the module's folder path with the
 * project's base path. A missing or unreadable file, or malformed JSON, gives null or false rather
 * than an exception.
 */
package com.huawei.deveco.res.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells the kinds of modules apart: entry, feature and HAR modules by the "module.distro.moduleType"
 * of their src/main/config.json, Java modules by their build.gradle, and the project's root module
 * by its folder.
 */
public final class HarmonyModuleTypeUtil {
    /**
     * Relative to the module's folder; its presence alone rules a module out of isJavaModule.
     */
    private static final String CONFIG_JSON_PATH = "/src/main/config.json";

    private HarmonyModuleTypeUtil() {
    }

    public static boolean isEntryModule(@NotNull Module module) {
        return "entry".equals(getModuleType(module));
    }

    public static boolean isFeatureModule(@NotNull Module module) {
        return "feature".equals(getModuleType(module));
    }

    public static boolean isHarModule(@NotNull Module module) {
        return "har".equals(getModuleType(module));
    }

    /**
     * A module without config.json whose build.gradle applies a Java plug-in.
     */
    public static boolean isJavaModule(@NotNull Module module) {
        if (ProjectRootUtil.getFileByRelativeModulePath(module, CONFIG_JSON_PATH, false) != null) {
            return false;
        }
        String buildScript = readText(ProjectRootUtil.getFileByRelativeModulePath(module, "/build.gradle", false));
        // A text search, not a parse: a script containing apply plugin: 'java' or id
        // 'java-library' counts, and a missing build.gradle gives false.
        return buildScript != null && (buildScript.contains("java-library") || buildScript.contains("'java'"));
    }

    /**
     * The module whose folder is the project's folder.
     */
    public static boolean isProjectModule(@NotNull Module module) {
        String modulePath = ProjectRootUtil.getModuleDirPath(module);
        // A null module path gives false, so a module without a folder never matches even when the
        // base path is also null.
        return modulePath != null && Objects.equals(modulePath, module.getProject().getBasePath());
    }

    /**
     * The module type from config.json, or null when it has none.
     */
    @Nullable
    static String getModuleType(@NotNull Module module) {
        String text = readText(ProjectRootUtil.getFileByRelativeModulePath(module, CONFIG_JSON_PATH, false));
        if (text == null) {
            return null;
        }
        try {
            JsonElement root = JsonParser.parseString(text);
            // A top-level array or primitive has no "module" member, so it gives null.
            if (!root.isJsonObject()) {
                return null;
            }
            // getAsJsonObject throws ClassCastException when the member is not an object, e.g.
            // "module": "x"; the catch below turns that into null.
            JsonObject moduleObject = root.getAsJsonObject().getAsJsonObject("module");
            JsonObject distro = moduleObject == null ? null : moduleObject.getAsJsonObject("distro");
            JsonElement moduleType = distro == null ? null : distro.get("moduleType");
            // An object or array value gives null; a number is returned as its text, which then
            // matches no module kind.
            return moduleType == null || !moduleType.isJsonPrimitive() ? null : moduleType.getAsString();
        } catch (JsonSyntaxException | ClassCastException | IllegalStateException e) {
            return null;
        }
    }

    @Nullable
    private static String readText(@Nullable VirtualFile file) {
        if (file == null) {
            return null;
        }
        try (InputStream in = file.getInputStream()) {
            // Reads the whole file as UTF-8; an IOException gives null, just like a missing file.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
