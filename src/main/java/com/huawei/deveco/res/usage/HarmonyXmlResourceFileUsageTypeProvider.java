/*
 * Classifies a usage found in an XML file as either a declaration or a reference of the resource
 * being searched. Only the first usage target is examined. It must be a PsiElementUsageTarget
 * whose element is a ResourceReferencePsiElement. In every other case, such as a non-XML file, a
 * missing DomManager or no targets, the result is null and the usage gets no type from this
 * provider.
 */
package com.huawei.deveco.res.usage;

import com.huawei.deveco.res.rsi.ResourceReferencePsiElement;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.usages.PsiElementUsageTarget;
import com.intellij.usages.UsageTarget;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.usages.impl.rules.UsageTypeProviderEx;
import com.intellij.util.xml.DomManager;

import java.util.Arrays;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Classifies usages of resource references found in xml files.
 *
 */
public class HarmonyXmlResourceFileUsageTypeProvider implements UsageTypeProviderEx {
    /**
     * Both labels are fixed strings supplied through HosSupplier, and one shared instance of each
     * is returned for every matching usage.
     */
    private static final UsageType HARMONY_XML_USAGE_TYPE = new UsageType(new HosSupplier("Resource reference in xml file"));
    private static final UsageType HARMONY_XML_DECLARATION_TYPE = new UsageType(new HosSupplier("Resource declaration in xml file"));

    @Override
    public @Nullable UsageType getUsageType(PsiElement psiElement) {
        // With an empty target array, every path through the two-argument overload ends in null,
        // so this overload never classifies anything.
        return getUsageType(psiElement, UsageTarget.EMPTY_ARRAY);
    }

    @Override
    public @Nullable UsageType getUsageType(PsiElement psiElement, UsageTarget @NotNull [] usageTargets) {
        PsiFile psiFile = psiElement.getContainingFile();
        if (!(psiFile instanceof XmlFile)) {
            return null;
        }
        XmlFile xmlFile = (XmlFile)psiFile;
        DomManager domManager = DomManager.getDomManager(xmlFile.getProject());
        if (domManager == null) {
            return null;
        }

        // Only the first target counts; any further targets are ignored.
        Optional<UsageTarget> usageTargetOptional = Arrays.stream(usageTargets).findFirst();
        if (!usageTargetOptional.isPresent()) {
            return null;
        }
        UsageTarget usageTarget = usageTargetOptional.get();
        if (!(usageTarget instanceof PsiElementUsageTarget)) {
            return null;
        }
        PsiElementUsageTarget psiElementUsageTarget = (PsiElementUsageTarget)usageTarget;
        PsiElement targetElement = psiElementUsageTarget.getElement();
        if (!(targetElement instanceof ResourceReferencePsiElement)) {
            return null;
        }
        ResourceReferencePsiElement referencePsiElement = (ResourceReferencePsiElement)targetElement;
        // A usage that passes all the checks is always classified: it is a declaration when the
        // helper says so and a reference otherwise.
        if (isResourceDeclaration(psiElement, referencePsiElement)) {
            return HARMONY_XML_DECLARATION_TYPE;
        }
        return HARMONY_XML_USAGE_TYPE;
    }

    /**
     * A usage on a whole XML file is a declaration only when that file maps to a reference equal
     * to the searched one. An attribute value is a declaration when HosResourceUtil treats its
     * text as an id declaration, without comparing it to the target. Any other element is a
     * reference.
     */
    private boolean isResourceDeclaration(PsiElement psiElement, ResourceReferencePsiElement referencePsiElement) {
        if (psiElement instanceof XmlFile) {
            ResourceReferencePsiElement resourceReferenceElement = ResourceReferencePsiElement.create(psiElement);
            return resourceReferenceElement != null && resourceReferenceElement.equals(referencePsiElement);
        } else if (psiElement instanceof XmlAttributeValue) {
            return HosResourceUtil.isIdDeclaration(((XmlAttributeValue)psiElement).getValue());
        }
        return false;
    }
}
