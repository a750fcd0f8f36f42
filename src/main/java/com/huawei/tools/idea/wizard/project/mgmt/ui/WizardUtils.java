package com.huawei.tools.idea.wizard.project.mgmt.ui;

import java.io.File;
import java.util.Locale;

import javax.lang.model.SourceVersion;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks and defaults shared by the wizards.
 */
public final class WizardUtils {
    private WizardUtils() {
    }

    /**
     * The folder new projects go to by default.
     */
    @NotNull
    public static File getProjectLocationParent() {
        return new File(System.getProperty("user.home"), "HarmonyOSProjects");
    }

    /**
     * A message on what is wrong with a Java package name, or null when it is valid.
     */
    @Nullable
    public static String validatePackageName(@Nullable String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return "Package name is missing";
        }
        if (packageName.startsWith(".") || packageName.endsWith(".")) {
            return "Package name cannot start or end with a dot";
        }
        for (String segment : packageName.split("\\.", -1)) {
            if (segment.isEmpty()) {
                return "Package segments must not be empty";
            }
            if (SourceVersion.isKeyword(segment.toLowerCase(Locale.ENGLISH))) {
                return String.format(Locale.ENGLISH, "Package names cannot contain Java keywords like '%s'", segment);
            }
            if (!SourceVersion.isIdentifier(segment)) {
                return String.format(Locale.ENGLISH, "The package name segment '%s' is not a valid identifier", segment);
            }
        }
        return null;
    }
}
