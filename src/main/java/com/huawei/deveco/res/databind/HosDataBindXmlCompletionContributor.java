/*
 * Adds Java class and package completion inside data-binding layout XML attribute values. The
 * values it handles are the type attribute of an element inside Import and the class attribute of
 * an element inside BindData. The entry method checks for a module and an attribute value, then
 * the helper resolves the DOM element for the attribute and hands off to
 * HosDataBindingCompletionUtil.addCompletions.
 */
package com.huawei.deveco.res.databind;

import com.huawei.deveco.res.dom.layout.BindData;
import com.huawei.deveco.res.dom.layout.Import;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.DomUtil;

import org.jetbrains.annotations.NotNull;

public class HosDataBindXmlCompletionContributor extends CompletionContributor {
    @Override
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet resultSet) {
        PsiElement position = parameters.getPosition();
        PsiElement originalPosition = parameters.getOriginalPosition();

        // Complete only when the position belongs to a module
        Module module = ModuleUtilCore.findModuleForPsiElement(position);
        // Files outside any module get no completions, because class lookup needs a module scope.
        if (module == null) {
            return;
        }
        // The original position is in the real file, not the completion copy, so its parent is the
        // attribute value as the user typed it.
        PsiElement originalParent = originalPosition != null ? originalPosition.getParent() : null;
        if (originalParent instanceof XmlAttributeValue) {
            completeDataBindingTypeAttr(parameters, resultSet, (XmlAttributeValue) originalParent);
        }
    }

    private void completeDataBindingTypeAttr(CompletionParameters parameters, CompletionResultSet resultSet,
                                             XmlAttributeValue originalParent) {
        // Goes up from the value to the attribute itself, because the DOM lookup and the name
        // check need the XmlAttribute.
        PsiElement gp = originalParent.getParent();
        if (!(gp instanceof XmlAttribute)) {
            return;
        }
        DomElement domElement = DomManager.getDomManager(gp.getProject()).getDomElement((XmlAttribute) gp);
        if (domElement == null) {
            return;
        }
        // && binds tighter than ||, so this reads as (inside Import and named type) or (inside
        // BindData and named class); strict=true means only ancestors of the attribute's DOM
        // element are searched.
        if (DomUtil.getParentOfType(domElement, Import.class, true) != null
                && ((XmlAttribute) gp).getName().equals("type")
                ||
                (DomUtil.getParentOfType(domElement, BindData.class, true) != null
                        && ((XmlAttribute) gp).getName().equals("class"))) {
            HosDataBindingCompletionUtil.addCompletions(parameters, resultSet);
        }
    }
}
