/*
 * Identifies a resource by namespace, type and name, held in three final fields. equals and
 * hashCode both use all three fields, so two references built from equal parts are interchangeable
 * as map or set keys. The static factories fix the type to ATTR or STYLEABLE. getQualifiedName
 * adds the namespace's package name when there is one.
 */
package com.huawei.deveco.res.common;

import com.google.common.base.MoreObjects;
import com.huawei.deveco.res.dom.ResourceNamespace;
import com.huawei.deveco.res.utils.HashCodes;

import org.jetbrains.annotations.NotNull;

public class ResourceReference {
    @NotNull private final ResourceNamespace myNamespace;
    @NotNull private final ResourceType myType;
    @NotNull private final String myName;

    /**
     * Constructs a new resource reference from the given namespace, type and resource name.
     */
    public ResourceReference(
        @NotNull ResourceNamespace namespace,
        @NotNull ResourceType resourceType,
        @NotNull String name) {
        myNamespace = namespace;
        myType = resourceType;
        myName = name;
    }

    /**
     * Gives the same result as attr; both fix the type to ATTR.
     */
    public static ResourceReference createAttribute(
        @NotNull ResourceNamespace namespace,
        @NotNull String name) {
        return new ResourceReference(namespace, ResourceType.ATTR, name);
    }

    public static ResourceReference attr(@NotNull ResourceNamespace namespace, @NotNull String name) {
        return new ResourceReference(namespace, ResourceType.ATTR, name);
    }

    public static ResourceReference styleable(
        @NotNull ResourceNamespace namespace,
        @NotNull String name) {
        return new ResourceReference(namespace, ResourceType.STYLEABLE, name);
    }

    /**
     * Returns just the resource name within the type itself (excludes the package and type of the
     * resource)
     *
     * @return the resource name
     */
    public String getName() {
        return myName;
    }

    /**
     * Returns the type of this resource
     *
     * @return the type
     */
    @NotNull
    public ResourceType getType() {
        return myType;
    }

    /**
     * With package name "ohos" and name "text" this returns "ohos:text"; when getPackageName
     * returns null, only "text" is returned.
     */
    public String getQualifiedName() {
        String namespacePrefix = myNamespace.getPackageName();
        return namespacePrefix == null ? myName : namespacePrefix.concat(":").concat(myName);
    }

    /**
     * The namespace of this resource reference.
     *
     * @return the namespace
     */
    @NotNull
    public ResourceNamespace getNamespace() {
        return myNamespace;
    }

    @Override
    public boolean equals(Object ob) {
        if (this == ob) {
            return true;
        } else if (ob == null || getClass() != ob.getClass()) {
            return false;
        }

        ResourceReference reference = (ResourceReference) ob;

        // ResourceType constants are compared by identity, which is exact for enum values.
        if (myType != reference.myType) {
            return false;
        }
        if (!myNamespace.equals(reference.myNamespace)) {
            return false;
        }

        return myName.equals(reference.myName);
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields that equals compares, so equal references always produce the
        // same hash.
        return HashCodes.mix(myType.hashCode(), myNamespace.hashCode(), myName.hashCode());
    }

    @Override
    public String toString() {
        // Guava prints the class name followed by the three fields in braces, for example
        // ResourceReference{namespace=..., type=..., name=text}.
        return MoreObjects.toStringHelper(this)
            .add("namespace", myNamespace)
            .add("type", myType)
            .add("name", myName)
            .toString();
    }
}
