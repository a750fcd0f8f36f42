// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInspection.unused;

import com.intellij.lang.properties.psi.Property;

/** Tells the unused-property inspection that a property is used although no code names it. */
public abstract class ImplicitPropertyUsageProvider {
    protected abstract boolean isUsed(Property property);

    /** Whether any registered provider (implicitPropertyUsageProvider) counts the property as used. */
    public static boolean isImplicitlyUsed(Property property) {
        for (Object provider : com.intellij.openapi.extensions.impl.ExtensionsAreaImpl
            .getInstances("com.intellij.properties.implicitPropertyUsageProvider")) {
            if (provider instanceof ImplicitPropertyUsageProvider
                && ((ImplicitPropertyUsageProvider) provider).isUsed(property)) {
                return true;
            }
        }
        return false;
    }
}
