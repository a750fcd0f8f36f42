/*
 * Supplies completion for the root tag name of Harmony layout and graphic resource XML files.
 * fillCompletionVariants finds the module and passes tag contexts to fillLayoutRootTag, which
 * accepts only a caret on the start-tag name of a tag that has no parent tag. completeRootTagNames
 * then picks the candidate list by resource folder type. When it reports that completion should
 * not continue, the result set is stopped, so later contributors add nothing more for that
 * position.
 */
package com.huawei.deveco.res.xml;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.dom.attribute.AttributeProcessingUtil;
import com.huawei.deveco.res.dom.graphic.HosGraphicDomUtil;
import com.huawei.deveco.res.dom.layout.HosLayoutUtil;
import com.huawei.deveco.res.utils.HarmonyResourceUtils;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlChildRole;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class HosXmlCompletionContributor extends CompletionContributor {
    @Override
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet resultSet) {
        // The position is the leaf token at the caret, so its parent is the enclosing tag when the
        // caret sits in a tag name.
        PsiElement position = parameters.getPosition();
        Module module = ModuleUtilCore.findModuleForPsiElement(position);
        // Layout root names come from module data, so files that belong to no module get no
        // suggestions here at all.
        if (module == null) {
            return;
        }

        PsiElement context = position.getParent();
        if (context instanceof XmlTag) {
            fillLayoutRootTag(module, (XmlTag) context, position, parameters, resultSet);
        }
    }

    private void fillLayoutRootTag(Module module, XmlTag context, PsiElement position, CompletionParameters parameters, CompletionResultSet resultSet) {
        // Only complete in the root tag
        if (context.getParentTag() != null) {
            return;
        }

        // The caret must be on the start-tag name token itself, not on an attribute or on the
        // end-tag name, since those share the same parent tag.
        ASTNode startTagName = XmlChildRole.START_TAG_NAME_FINDER.findChild(context.getNode());
        if (startTagName == null || startTagName.getPsi() != position) {
            return;
        }

        PsiFile file = context.getContainingFile();
        if (!(file instanceof XmlFile)) {
            return;
        }
        // If a reference covers the caret, its range must start exactly where the name token
        // starts; a reference that starts elsewhere makes the method return and leaves the
        // position to other contributors.
        PsiReference reference = file.findReferenceAt(parameters.getOffset());
        if(reference != null){
            PsiElement referElement = reference.getElement();
            if(referElement != null) {
                // This is the absolute start of the reference: the element's start offset plus the
                // range's offset within the element. For example, 120 + 0 = 120 when the reference
                // spans the whole token that starts at offset 120.
                int pos = referElement.getTextRange().getStartOffset() + reference.getRangeInElement().getStartOffset();
                if (pos != position.getTextRange().getStartOffset()) {
                    return;
                }
            }
        }

        // stopHere keeps later contributors from adding their own variants. Both type-specific
        // helpers return false, so this runs whenever a layout or graphic file was handled.
        if (!completeRootTagNames(module, (XmlFile) file, resultSet)) {
            resultSet.stopHere();
        }
    }

    /** Returns true if completion should continue */
    private boolean completeRootTagNames(@NotNull Module module, @NotNull XmlFile xmlFile, @NotNull CompletionResultSet resultSet) {
        // Files of any other resource type return true and get no root-tag candidates from this
        // class.
        if (HarmonyResourceUtils.isResourceOfType(xmlFile, ResourceFolderType.LAYOUT)) {
            return completeLayoutRootTagNames(module, xmlFile, resultSet);
        }
        if (HarmonyResourceUtils.isResourceOfType(xmlFile, ResourceFolderType.GRAPHIC)) {
            return completeGraphicRootTagNames(resultSet);
        }
        return true;
    }



    /** Returns true if completion should continue */
    private boolean completeLayoutRootTagNames(@NotNull Module module, @NotNull XmlFile xmlFile, @NotNull CompletionResultSet resultSet) {
        // This repeats the type check, so the method returns true and adds nothing if it is called
        // for a file that is not a layout.
        if (!HarmonyResourceUtils.isResourceOfType(xmlFile, ResourceFolderType.LAYOUT)) {
            return true;
        }

        Map<String, PsiClass> viewClassMap = AttributeProcessingUtil.getViewClassMap(module);
        Collection<String> roots = HosLayoutUtil.getPossibleRoots(module);
        for (String root : roots) {
            LookupElementBuilder elementBuilder;
            // A root found in the module's view class map becomes an item tied to that PsiClass.
            // The name from getUnqualifiedName is added as a second lookup string, so typing
            // either name matches.
            PsiClass viewClass = viewClassMap.get(root);
            if (viewClass != null) {
                elementBuilder = LookupElementBuilder.create(viewClass, root);
                String qualifiedName = viewClass.getQualifiedName();
                String name = qualifiedName == null ? null : HosResourceUtil.getUnqualifiedName(qualifiedName);
                if (name != null) {
                    elementBuilder = elementBuilder.withLookupString(name);
                }
            } else {
                // Roots that have no class in the map are offered as plain strings.
                elementBuilder = LookupElementBuilder.create(root);
            }
            resultSet.addElement(elementBuilder);
        }

        // Returning false makes the caller stop the result set, so these roots are the only
        // tag-name suggestions.
        return false;
    }

    /** Returns true if completion should continue */
    private boolean completeGraphicRootTagNames(@NotNull CompletionResultSet resultSet) {
        // Graphic root names do not depend on the module; they come from a fixed list and are
        // added as plain strings.
        Collection<String> possibleRoots = HosGraphicDomUtil.getPossibleRoots();
        addAll(possibleRoots, resultSet);

        return false;
    }

    private static void addAll(Collection<String> strings, CompletionResultSet resultSet) {
        for (String string : strings) {
            LookupElementBuilder elementBuilder = LookupElementBuilder.create(string);
            resultSet.addElement(elementBuilder);
        }
    }
}
