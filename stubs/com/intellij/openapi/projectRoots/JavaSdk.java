// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The JDK kind of SDK; a JDK's version comes from its "release" file.
 */
public class JavaSdk extends SdkType implements JavaSdkType {
    private static final Pattern JAVA_VERSION = Pattern.compile("JAVA_VERSION=\"([^\"]+)\"");

    public JavaSdk() {
        super("JavaSDK");
    }

    public static JavaSdk getInstance() {
        return SdkType.findInstance(JavaSdk.class);
    }

    /**
     * In this stub, isJre is ignored and the new SDK has no roots, while IntelliJ's createJdk
     * fills its class roots from the home.
     */
    public Sdk createJdk(String name, String home, boolean isJre) {
        return new ProjectJdkImpl(name, this, home, getVersionString(home));
    }

    public JavaSdkVersion getVersion(Sdk sdk) {
        return JavaSdkVersion.fromVersionString(sdk.getVersionString());
    }

    @Override
    public String getVersionString(String sdkHome) {
        try {
            String release = new String(Files.readAllBytes(new File(sdkHome, "release").toPath()), StandardCharsets.UTF_8);
            Matcher matcher = JAVA_VERSION.matcher(release);
            return matcher.find() ? matcher.group(1) : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String suggestHomePath() {
        return System.getProperty("java.home");
    }

    @Override
    public boolean isValidSdkHome(String path) {
        // Any home with a java launcher passes in this stub, while IntelliJ's JDK check also needs
        // the compiler.
        return new File(path, "bin/java").isFile() || new File(path, "bin/java.exe").isFile();
    }

    @Override
    public String suggestSdkName(String currentSdkName, String sdkHome) {
        String version = getVersionString(sdkHome);
        return version != null ? version : new File(sdkHome).getName();
    }

    @Override
    public String getBinPath(Sdk sdk) {
        return new File(sdk.getHomePath(), "bin").getPath();
    }

    @Override
    public String getToolsPath(Sdk sdk) {
        return new File(sdk.getHomePath(), "lib/tools.jar").getPath();
    }

    @Override
    public String getVMExecutablePath(Sdk sdk) {
        return new File(getBinPath(sdk), "java").getPath();
    }
}
