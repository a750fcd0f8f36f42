// Stand-in for the maker's absent library com.huawei.common: only what this plug-in calls.
package com.huawei.common;

import com.intellij.openapi.module.Module;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads values of a module's build.gradle.
 */
public final class BuildGradleUtil {
    private static final Pattern COMPILE_SDK_VERSION = Pattern.compile("compileSdkVersion\\s*=?\\s*(\\d+)");

    private BuildGradleUtil() {
    }

    /**
     * @return the compileSdkVersion of the module's build.gradle, null when it has none
     */
    public static Integer getModuleCompileSdkVersion(Module module) {
        File buildFile = new File(ModuleUtil.getModulePath(module), "build.gradle");
        try {
            Matcher matcher = COMPILE_SDK_VERSION.matcher(new String(Files.readAllBytes(buildFile.toPath()), StandardCharsets.UTF_8));
            return matcher.find() ? Integer.valueOf(matcher.group(1)) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
