/*
 * Resolves go-to-declaration targets for resource XML. An attribute value is handed to the JSON
 * resource resolver. An attribute name is matched against attr declarations in the module's SDK
 * attrs XML file, and also against fields of the PsiClass that declares the attribute's tag.
 * getTagNames builds the names related to the attribute's tag, and isInTargetTag uses them to
 * prefer declarations made under one of those names, falling back to all matches when none
 * qualify. The class holds no state and is used through the INSTANCE singleton.
 */
package com.huawei.deveco.res.xml;

import com.huawei.deveco.res.common.item.wrapper.FieldElementWrapper;
import com.huawei.deveco.res.common.item.wrapper.XmlAttributeResourceWrapper;
import com.huawei.deveco.res.dom.attribute.AttributeProcessingUtil;
import com.huawei.deveco.res.json.gotodeclaration.ResourceJsonToPsiResolver;
import com.huawei.deveco.res.utils.SdkPathUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.XmlRecursiveElementVisitor;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * from resource file(xml) to java/js/ts...
 */
public final class ResourceXmlToPsiResolver {
    @NotNull
    public static final ResourceXmlToPsiResolver INSTANCE = new ResourceXmlToPsiResolver();

    private ResourceXmlToPsiResolver() {
    }

    @NotNull
    public PsiElement[] getXmlAttributeValueGotoDeclarationTargets(
            @NotNull XmlAttributeValue context){
        // The unquoted value text is resolved by the JSON resolver, with the attribute value as
        // the context element.
        return ResourceJsonToPsiResolver.INSTANCE.getReferenceGotoDeclarationTargets(context.getValue(),context);
    }


    /**
     * resolve xml elements from name of xml attribute field
     * @param context the xml attribute
     * @return xml elements
     */
    @NotNull
    public PsiElement[] getXmlAttributeNameGotoDeclarationTargets(@NotNull XmlAttribute context) {
        // resultList collects declarations found under a related tag; tempResultList holds the
        // other matches and is used only if resultList stays empty.
        List<PsiElement> resultList = new ArrayList<>();
        List<PsiElement> tempResultList = new ArrayList<>();
        String attributeName = context.getLocalName();
        // The module lookup reads PSI, so it runs inside a read action. With no module, or no SDK
        // attrs file, there is nothing to search and an empty array is returned.
        final Module currentModule = ApplicationManager.getApplication()
                .runReadAction((Computable<Module>) () -> ModuleUtilCore.findModuleForPsiElement(context));
        if (currentModule == null) {
            return PsiElement.EMPTY_ARRAY;
        }
        VirtualFile file = SdkPathUtil.getAttrsXmlFile(currentModule);
        if (file == null) {
            return PsiElement.EMPTY_ARRAY;
        }

        // find attr declarations with this name in the SDK attrs file
        Project project = context.getProject();
        PsiManager psiManager = PsiManager.getInstance(project);
        PsiFile psiFile = psiManager.findFile(file);
        if (psiFile instanceof XmlFile) {
            List<String> tagNames = getTagNames(currentModule, context);
            // Visits every attribute in the attrs file and keeps each name attribute of an attr
            // tag whose value equals the local name of the clicked attribute. The local name drops
            // any namespace prefix, so a prefixed text attribute matches name="text".
            psiFile.accept(new XmlRecursiveElementVisitor() {
                @Override
                public void visitXmlAttribute(XmlAttribute attribute) {
                    XmlTag xmlTag = attribute.getParent();
                    if (xmlTag == null) {
                        return;
                    }
                    String xmlTagName = xmlTag.getLocalName();
                    String xmlAttributeName = attribute.getLocalName();
                    String xmlAttributeValue = attribute.getValue();
                    if (StringUtil.equals(xmlTagName, "attr")
                            && StringUtil.equals(xmlAttributeValue, attributeName)
                            && StringUtil.equals(xmlAttributeName, "name")) {
                        if (isInTargetTag(attribute, tagNames)) {
                            resultList.add(new XmlAttributeResourceWrapper(attribute));
                        } else {
                            tempResultList.add(new XmlAttributeResourceWrapper(attribute));
                        }
                    }
                }
            });
        }
        // This is the fallback: when no declaration sits under a related tag, every same-named
        // declaration is offered rather than none.
        if (resultList.isEmpty() && !tempResultList.isEmpty()) {
            resultList.addAll(tempResultList);
        }

        // Class fields are appended after the attr matches, even when the attrs file does not load
        // as an XmlFile.
        getSelfDefineField(context, resultList);
        return resultList.toArray(PsiElement.EMPTY_ARRAY);
    }

    private void getSelfDefineField(@NotNull XmlAttribute context, @NotNull List<PsiElement> resultList) {
        XmlTag xmlTag = context.getParent();
        String attributeName = context.getLocalName();
        if (xmlTag == null) {
            return;
        }
        XmlElementDescriptor tagDescriptor = xmlTag.getDescriptor();
        // Only tags whose descriptor declaration is a PsiClass are used. findFieldByName with true
        // also searches superclasses, so an inherited field with the attribute's name is found
        // too.
        if (tagDescriptor != null && tagDescriptor.getDeclaration() instanceof PsiClass) {
            PsiElement tagClass = tagDescriptor.getDeclaration();
            PsiField field = ((PsiClass) tagClass).findFieldByName(attributeName, true);
            if (field != null) {
                resultList.add(new FieldElementWrapper(field));
            }
        }
    }

    /**
     * Example: an attribute sits on tag B inside tag A, and the view class map maps B to class C,
     * whose superclass is D. The list is then [A, B, C, D]; the chain ends when getSuperclass
     * returns null. A tag missing from the map adds only its own name and the grandparent's name.
     */
    private List<String> getTagNames(@NotNull Module module, @NotNull XmlAttribute context) {
        List<String> tagNames = new ArrayList<>();
        Map<String, PsiClass> map = AttributeProcessingUtil.getViewClassMap(module);
        XmlTag parentTag = context.getParent();
        if (parentTag != null) {
            XmlTag grandParentTag = parentTag.getParentTag();
            if (grandParentTag != null) {
                tagNames.add(grandParentTag.getName());
            }
            String parentTagName = parentTag.getName();
            PsiClass cls = map.get(parentTagName);
            tagNames.add(parentTagName);
            while (cls != null) {
                tagNames.add(cls.getName());
                cls = AttributeProcessingUtil.getSuperclass(cls);
            }
        }
        return tagNames;
    }

    private boolean isInTargetTag(@NotNull XmlAttribute attribute, List<String> tagNames) {
        // This is called only from the visitor, which has already checked that the attr tag
        // exists, so getParent is not null here.
        XmlTag parentTag = attribute.getParent().getParentTag();
        if (parentTag == null) {
            return false;
        }
        // The name attribute of the tag around the attr tag decides the match. For example, an
        // attr under a tag with name="B" matches when tagNames contains B. If that tag has no
        // name, the tag one level above is used instead; a missing tag or name at either level
        // counts as no match.
        XmlAttribute parentAttribute = parentTag.getAttribute("name");
        String tagName = "";
        if (parentAttribute == null) {
            XmlTag grandTag = parentTag.getParentTag();
            if (grandTag == null) {
                return false;
            }
            XmlAttribute grandAttribute = grandTag.getAttribute("name");
            if (grandAttribute == null) {
                return false;
            }
            tagName = grandAttribute.getValue();
            return tagNames.contains(tagName);
        }
        tagName = parentAttribute.getValue();
        return tagNames.contains(tagName);
    }
}
