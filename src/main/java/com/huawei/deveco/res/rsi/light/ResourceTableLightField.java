/*
 * Represents one int field of the ResourceTable light class, named after a resource and carrying
 * its generated id as constant value. Besides the usual PSI name accessors, it can return the part
 * of its name after the first underscore, and it asks ResourceType to map the name to a type.
 */
package com.huawei.deveco.res.rsi.light;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.rsi.light.base.LightFieldBase;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.light.LightIdentifier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResourceTableLightField extends LightFieldBase {

    public ResourceTableLightField(@NotNull String resourceName, @NotNull PsiClass myContext, @NotNull PsiType myType, @Nullable Object constantValue) {
        super(resourceName, myContext, myType, constantValue);
    }

    @NotNull
    @Override
    public PsiIdentifier getNameIdentifier() {
        // A new identifier is built from the stored name on every call.
        return new LightIdentifier(myManager, getName());
    }

    @NotNull
    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ResourceTableLightField$" + getName();
    }

    public String getResourceName() {
        return name;
    }

    @Nullable
    public ResourceType getResourceType() {
        return ResourceType.fromResourceLightFieldName(name);
    }

    @Nullable
    public String getOriginalResourceName() {
        // Example: "string_app_name" gives "app_name"; a name with no underscore, or one ending in
        // its first underscore such as "color_", gives null.
        int firstHyphenIndex = name.indexOf('_');
        if (firstHyphenIndex == -1 || firstHyphenIndex == name.length() - 1) {
            return null;
        }
        return name.substring(firstHyphenIndex + 1);
    }

}
