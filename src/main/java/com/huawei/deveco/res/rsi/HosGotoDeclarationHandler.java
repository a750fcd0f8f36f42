/*
 * Routes "go to declaration" requests to the resolver that fits where the caret is. Tokens in XML
 * files inside a resource subdirectory go to the XML attribute value or name handlers, elements in
 * any JSON file go to handleJson, and anything else is resolved through TargetElementUtil to see
 * whether it refers to a resource table field. Each path returns an empty array when it has
 * nothing to offer.
 */
package com.huawei.deveco.res.rsi;

import com.huawei.deveco.res.json.gotodeclaration.ConfigToPsiResolver;
import com.huawei.deveco.res.json.gotodeclaration.ResourceJsonToPsiResolver;
import com.huawei.deveco.res.rsi.light.ResourceTableLightField;
import com.huawei.deveco.res.rsi.light.base.LightClassBase;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.huawei.deveco.res.xml.ResourceXmlToPsiResolver;
import com.intellij.codeInsight.TargetElementUtil;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandler;
import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlToken;

/**
 * hos跳转服务解析
 */
public class HosGotoDeclarationHandler implements GotoDeclarationHandler {
    @Override
    public PsiElement[] getGotoDeclarationTargets(PsiElement sourceElement, int offset, Editor editor) {
        if (sourceElement == null) {
            return PsiElement.EMPTY_ARRAY;
        }
        PsiFile containingFile = sourceElement.getContainingFile();
        // The order matters: an XML token whose parent is neither an attribute value nor an
        // attribute falls through to the JSON check and then to the reference lookup.
        if (HosResourceUtil.isInResourceSubdirectory(containingFile, null) && sourceElement instanceof XmlToken) {
            PsiElement parent = sourceElement.getParent();
            if (parent instanceof XmlAttributeValue) {
                return handleXmlAttributeValue((XmlAttributeValue) parent);
            } else if (parent instanceof XmlAttribute) {
                return handleXmlAttributeName((XmlAttribute) parent);
            }
        }

        if (containingFile instanceof JsonFile) {
            return handleJson(sourceElement);
        }

        // 标志位 1：接受被引用的元素
        PsiElement targetElement = TargetElementUtil.getInstance()
                .findTargetElement(editor, 1, offset);
        if (targetElement instanceof ResourceTableLightField) {
            // Reached only when the caret element refers to a generated resource table field.
            return handleJave(sourceElement, (ResourceTableLightField) targetElement);
        }
        return PsiElement.EMPTY_ARRAY;
    }

    /**
     * Quotes are stripped before the check, so "\"abc\"" becomes abc; in config.json text not
     * starting with "$" goes to the config resolver, while "$" references and every other JSON
     * file go to the resource JSON resolver.
     */
    private PsiElement[] handleJson(PsiElement sourceElement) {
        PsiFile containingFile = sourceElement.getContainingFile();

        String fileName = containingFile.getName();
        String nameText = sourceElement.getText().replace("\"", "");
        if (fileName.equals("config.json") && !nameText.startsWith("$")) {
            return ConfigToPsiResolver.INSTANCE.getConfigGotoDeclarationTargets(sourceElement);
        }
        return ResourceJsonToPsiResolver.INSTANCE.getJsonGotoDeclarationTargets(sourceElement);
    }

    /**
     * Only fields whose containing class is a LightClassBase are resolved; fields of other classes
     * give an empty result.
     */
    private PsiElement[] handleJave(PsiElement sourceElement, ResourceTableLightField targetElement) {
        PsiClass targetClass = targetElement.getContainingClass();
        if (targetClass instanceof LightClassBase) {
            return ResourceManagerToPsiResolver.INSTANCE.getJavaGotoDeclarationTargets(targetElement, sourceElement);
        }
        return PsiElement.EMPTY_ARRAY;
    }

    private PsiElement[] handleXmlAttributeValue(XmlAttributeValue targetElement) {
        if (targetElement == null) {
            return PsiElement.EMPTY_ARRAY;
        }
        // Only values beginning with "$" are treated as resource references; any other attribute
        // value yields no targets.
        String value = targetElement.getValue();
        if (value.startsWith("$")) {
            return ResourceXmlToPsiResolver.INSTANCE.getXmlAttributeValueGotoDeclarationTargets(targetElement);
        }
        return PsiElement.EMPTY_ARRAY;
    }

    /**
     * Attribute names are always passed on to the XML resolver, unlike values, which need the "$"
     * prefix.
     */
    private PsiElement[] handleXmlAttributeName(XmlAttribute targetElement) {
        if (targetElement == null) {
            return PsiElement.EMPTY_ARRAY;
        }
        return ResourceXmlToPsiResolver.INSTANCE.getXmlAttributeNameGotoDeclarationTargets(targetElement);
    }
}
