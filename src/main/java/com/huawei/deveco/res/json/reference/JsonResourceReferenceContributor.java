/*
 * Registers the two JSON reference providers with the platform. Literals matched by the value
 * patterns get JsonReferenceProvider, which handles "$" references; these cover resource values,
 * int and string arrays, theme values and many config.json fields. Literals matched by the name
 * patterns get JsonNameReferenceProvider; these cover resource, plural, pattern and theme names.
 * One instance of each provider is shared by all of its patterns.
 */
package com.huawei.deveco.res.json.reference;

import com.huawei.deveco.res.json.completion.ElementPatternFactory;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JsonResourceReferenceContributor extends PsiReferenceContributor {

    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        JsonReferenceProvider jsonReferenceProvider = new JsonReferenceProvider();
        List<PsiElementPattern.Capture<? extends PsiElement>> captureList = new ArrayList<>();
        ElementPatternFactory factory = new ElementPatternFactory(true);
        captureList.add(factory.createResourceValuePattern());
        captureList.add(factory.createIntArrayValuePattern());
        captureList.add(factory.createStringArrayValuePattern());
        captureList.add(factory.createAppVendorOfConfigJsonCapture());
        captureList.addAll(factory.createModuleOfConfigJsonCapture());
        captureList.add(factory.createAbilitiesIconOfConfigJsonCapture());
        captureList.add(factory.createValueOfThemePattern());
        captureList.addAll(factory.createAbilitiesStringOfConfigJsonCaptures());
        captureList.addAll(factory.createShortcutsCapture());
        captureList.addAll(factory.createDefPermissionsOfConfigJsonCapture());
        captureList.addAll(factory.createDefPermissionGroupsOfConfigJsonCapture());
        captureList.addAll(factory.createMetaDataOfConfigJsonCapture());

        // Each capture only narrows where the provider is asked; the provider's own checks still
        // decide whether a reference is returned.
        captureList.forEach(capture -> registrar.registerReferenceProvider(capture,jsonReferenceProvider));


        List<PsiElementPattern.Capture<? extends PsiElement>> nameCaptures = new ArrayList<>();
        nameCaptures.add(factory.createResourceNamePattern());
        nameCaptures.add(factory.createPluralNameCapture());
        nameCaptures.addAll(factory.createPatternNameParentCapture());
        nameCaptures.addAll(factory.createThemeNameParentCapture()); // theme name节点对应的值reference还提供name 值引用rename功能
        JsonNameReferenceProvider nameReferenceProvider = new JsonNameReferenceProvider();
        // A literal matched by a name capture gets a reference built from its plain text, so names
        // need no "$" prefix, unlike the values registered above.
        nameCaptures.forEach(capture -> registrar.registerReferenceProvider(capture,nameReferenceProvider));

    }
}
