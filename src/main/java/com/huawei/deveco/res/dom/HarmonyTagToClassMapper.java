/*
 * Looks up the module's registered service for this interface, whose getClassMap returns a
 * non-null map from strings to PSI classes for a given name.
 */
package com.huawei.deveco.res.dom;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface HarmonyTagToClassMapper {
    static HarmonyTagToClassMapper getInstance(@NotNull Module module) {
        return module.getService(HarmonyTagToClassMapper.class);
    }

    @NotNull
    Map<String, PsiClass> getClassMap(@NotNull String name);
}
