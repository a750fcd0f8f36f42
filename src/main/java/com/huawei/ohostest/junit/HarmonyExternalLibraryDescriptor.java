/*
 * Describes the HarmonyJUnit library in group com.huawei.junit, with an accepted version range
 * built from a base version: HARMONYTEST, with base "4", allows 4.0 through 4.999, prefers 4.12
 * and is shown as "HarmonyJUnit4".
 */
package com.huawei.ohostest.junit;

import com.intellij.openapi.roots.ExternalLibraryDescriptor;

import java.util.Locale;

public class HarmonyExternalLibraryDescriptor extends ExternalLibraryDescriptor {
    public static final HarmonyExternalLibraryDescriptor HARMONYTEST =
            new HarmonyExternalLibraryDescriptor("4", "4.12");
    private final String myVersion;

    public HarmonyExternalLibraryDescriptor(final String baseVersion, final String preferredVersion) {
        super("com.huawei.junit", "HarmonyJUnit", baseVersion + ".0", baseVersion + ".999", preferredVersion);
        this.myVersion = baseVersion;
    }

    @Override
    public String getPresentableName() {
        return String.format(Locale.ROOT, "HarmonyJUnit%s", this.myVersion);
    }
}
