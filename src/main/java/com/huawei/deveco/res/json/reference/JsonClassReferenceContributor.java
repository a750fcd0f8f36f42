/*
 * Registers the JSON reference providers with the platform. Five locations built by
 * ElementPatternFactory each get their own JsonClassReferenceProvider, which resolves their dotted
 * values to packages and classes. Two more locations get package references: the target bundle
 * gets JsonOtherPackageReferenceProvider, and the module package gets
 * JsonModulePackageReferenceProvider.
 */
package com.huawei.deveco.res.json.reference;

import com.google.common.collect.Lists;
import com.huawei.deveco.res.json.completion.ElementPatternFactory;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * json引用provider注册
 *
 */
public class JsonClassReferenceContributor extends PsiReferenceContributor {
    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        final ElementPatternFactory factory = new ElementPatternFactory(true);
        List<PsiElementPattern.Capture<? extends PsiElement>> captures = Lists.newArrayList();
        captures.add(factory.createModuleNameOfConfigJsonCapture());
        captures.add(factory.createAbilitiesNameOfConfigJsonCaptures());
        captures.add(factory.createAbilitiesTargetAbilityOfConfigJsonCaptures());
        captures.add(factory.createTargetClassOfShortcutsIntentsCapture());
        captures.add(factory.createAbilityOfReqPermissionsUsedSceneCapture());
        // 包和类 reference
        captures.forEach(capture -> registrar.registerReferenceProvider(capture, new JsonClassReferenceProvider()));
        // 包名的 reference
        registrar.registerReferenceProvider(factory.createTargetBundleOfShortcutsIntentsCapture(), new JsonOtherPackageReferenceProvider());
        // Renaming through this location also stores the new module package.
        registrar.registerReferenceProvider(factory.createModulePackageOfConfigJsonCapture(), new JsonModulePackageReferenceProvider());
    }
}
