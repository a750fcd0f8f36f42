/*
 * Creates a package element from its qualified name alone, using the project's PsiManager. A
 * generated class can then report a package even though no directory holds it.
 */
package com.huawei.deveco.res.rsi.light.base;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.impl.file.PsiPackageImpl;

import org.jetbrains.annotations.NotNull;

/**
 * The package of a generated ResourceTable class, which no directory may hold.
 */
public class LightPackage extends PsiPackageImpl {
    /**
     * Private, so withName is the only way to build one.
     */
    private LightPackage(@NotNull PsiManager manager, @NotNull String qualifiedName) {
        super(manager, qualifiedName);
    }

    @NotNull
    public static PsiPackage withName(@NotNull String qualifiedName, @NotNull Project project) {
        return new LightPackage(PsiManager.getInstance(project), qualifiedName);
    }
}
