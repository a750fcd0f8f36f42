/*
 * Identifies the owner of a resource by package name and pairs it with the XML namespace URI used
 * for that owner's attributes. The system namespace is one shared constant. Every other namespace
 * is made per call, with a URI built from a prefix and the package name. Equality and hashing look
 * at the package name only.
 */
package com.huawei.deveco.res.dom;

import com.huawei.deveco.res.common.HarmonyConstants;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The owner of a resource: the system ("ohos") or an application package.
 */
public final class ResourceNamespace {
    public static final ResourceNamespace HARMONYOS = new ResourceNamespace("ohos", HarmonyConstants.HARMONY_URI);

    @Nullable
    private final String packageName;

    @NotNull
    private final String xmlNamespaceUri;

    private ResourceNamespace(@Nullable String packageName, @NotNull String xmlNamespaceUri) {
        this.packageName = packageName;
        this.xmlNamespaceUri = xmlNamespaceUri;
    }

    /**
     * The namespace of a package; "ohos" gives {@link #HARMONYOS}.
     */
    @NotNull
    public static ResourceNamespace fromPackageName(@NotNull String packageName) {
        // Returning the shared constant keeps HarmonyConstants.HARMONY_URI as the system URI,
        // instead of building a new one from the prefix.
        if (HARMONYOS.packageName.equals(packageName)) {
            return HARMONYOS;
        }
        return new ResourceNamespace(packageName, HarmonyConstants.URI_PREFIX + packageName);
    }

    @Nullable
    public String getPackageName() {
        return packageName;
    }

    @NotNull
    public String getXmlNamespaceUri() {
        return xmlNamespaceUri;
    }

    @Override
    public boolean equals(Object other) {
        // Two namespaces with the same package are equal even if their URIs differ.
        return other instanceof ResourceNamespace && Objects.equals(packageName, ((ResourceNamespace) other).packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(packageName);
    }

    @Override
    public String toString() {
        return String.valueOf(packageName);
    }
}
