/*
 * Works out which XML attributes a DOM element supports and reports each one, with its definition,
 * to an AttributeProcessor. When the processor returns a DOM extension, the code gives it a
 * converter and, where needed, a required-attribute marker. processAttributes runs the steps in
 * order: it can first report the attributes already written on the tag; for layout elements it
 * then walks the tag's class and its superclasses, followed by the parent tag's class chain; last
 * it handles the element's Styleable annotation. One Set of XmlName is shared by all steps, so a
 * later step skips any name an earlier step already reported. Styleable definitions come from the
 * module's resource manager, and class lookups give nothing while the IDE is indexing.
 */
package com.huawei.deveco.res.dom.attribute;

import com.huawei.deveco.res.common.ResourceReference;
import com.huawei.deveco.res.dom.HarmonyTagToClassMapper;
import com.huawei.deveco.res.dom.HosDomElement;
import com.huawei.deveco.res.dom.ResourceNamespace;
import com.huawei.deveco.res.dom.Styleable;
import com.huawei.deveco.res.dom.converter.CompositeConverter;
import com.huawei.deveco.res.dom.converter.OnClickConverter;
import com.huawei.deveco.res.dom.converter.ResourceReferenceConverter;
import com.huawei.deveco.res.dom.layout.LayoutElement;
import com.huawei.deveco.res.dom.processor.AttributeProcessor;
import com.huawei.deveco.res.rrm.ModuleResourceManager;
import com.huawei.deveco.res.rrm.ResourceManager;
import com.huawei.deveco.res.utils.HosDomUtil;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiClass;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.Converter;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.XmlName;
import com.intellij.util.xml.reflect.DomExtension;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility methods to support processing of AttributeDefinition instances.
 */
public final class AttributeProcessingUtil {
    /**
     * Only static methods are offered, so instances cannot be created.
     */
    private AttributeProcessingUtil() {}

    /**
     * Processes supported attributes for the current {@code HosDomElement}.
     * @param hosDomElement
     *     the {@link HosDomElement} whose {@code XmlTag} the attribute processor is looking for attributes.
     * @param module
     *     the module, for use in resolving resources
     * @param processAllExistingAttrsFirst
     *     if true, all existing attributes will be processed first before other attributes, which the
     * callback may use to give special treatment to them (eg. override). XML attribute awareness tools
     * (eg, documentation provider) need this for correct resolution.
     * @param callback
     *     the object which will be notified about all supported attributes and their metadata for the current
     *     DomElement.
     */
    public static void processAttributes(@NotNull HosDomElement hosDomElement,
                                         @NotNull Module module,
                                         boolean processAllExistingAttrsFirst,
                                         @NotNull AttributeProcessor callback) {
        // While indexes are being built (dumb mode), class and resource lookups cannot run, so the
        // callback gets nothing at all.
        if (DumbService.getInstance(module.getProject()).isDumb()) {
            return;
        }
        XmlTag tag = hosDomElement.getXmlTag();
        if (tag == null) {
            return;
        }
        // The set starts with names already written on the tag when that option is on. This keeps
        // the styleable passes below from reporting those names a second time under a parent
        // styleable name.
        Set<XmlName> skippedAttributes;
        if (processAllExistingAttrsFirst) {
            // Existing attributes are reported to the callback before any others, each with a null
            // parent styleable name.
            skippedAttributes = registerExistingAttributes(module, tag, hosDomElement, callback);
        } else {
            skippedAttributes = new HashSet<>();
        }
        // Component-specific and container-specific attributes apply to layout elements only
        if (hosDomElement instanceof LayoutElement) {
            processLayoutAttributes(module, tag, (LayoutElement) hosDomElement, skippedAttributes, callback);
        }
        // This runs after the layout passes, so names those passes reported are not reported again
        // here.
        processStyleableAttributes(module, hosDomElement, skippedAttributes, callback);
    }

    /**
     * Registers attributes from the Styleable annotation of the hosDomElement instance.
     * <p>
     * Only annotations whose package name is "ohos" are handled.
     */
    private static void processStyleableAttributes(Module module,
                                                   HosDomElement hosDomElement,
                                                   Set<XmlName> skippedAttributes,
                                                   AttributeProcessor callback) {
        Styleable styleableAnnotation = hosDomElement.getAnnotation(Styleable.class);
        if (styleableAnnotation == null) {
            return;
        }
        // Only annotations whose package is "ohos" are handled; any other package returns before
        // anything is registered.
        boolean isSystem = styleableAnnotation.packageName().equals("ohos");
        if (!isSystem) {
            return;
        }
        // Each name in value() is looked up as its own styleable, and all of them use the "ohos"
        // package.
        for (String name : styleableAnnotation.value()) {
            registerAttributes(new RegisterAttributesParameter(module, hosDomElement, name,
                    "ohos", callback, skippedAttributes));
        }
    }

    /**
     * Processes attributes specific for View, View-classes and container classes.
     */
    private static void processLayoutAttributes(Module module, XmlTag tag, LayoutElement hosDomElement,
                                                Set<XmlName> skippedAttributes, AttributeProcessor callback) {
        // The map goes from a simple class name to its PsiClass. It is empty in dumb mode or when
        // the module has no tag-to-class mapper.
        Map<String, PsiClass> map = getViewClassMap(module);
        String tagName = tag.getName();
        // A tag named "view" is matched against every class in the map instead of one, so it gets
        // the attributes of every component styleable found.
        if ("view".equals(tagName)) {
            for (PsiClass aClass : map.values()) {
                String name = aClass.getName();
                if (name == null) {
                    continue;
                }
                // When two classes share attribute names, the skip set keeps only the first
                // registration of each name.
                registerAttributes(new RegisterAttributesParameter(module, hosDomElement, name, getResourcePackage(aClass),
                        callback, skippedAttributes));
            }
        } else {
            // For an unknown tag name this is null, and the helper then registers nothing.
            PsiClass cls = map.get(tagName);
            registerAttributesForClassAndSuperclasses(module, hosDomElement, cls, callback, skippedAttributes);
        }
        // The parent tag's class and its superclasses add attributes to this child. Only container
        // styleables with additional attribute definitions add anything.
        XmlTag parentTag = tag.getParentTag();
        if (parentTag != null) {
            String parentTagName = parentTag.getName();
            PsiClass cls = map.get(parentTagName);
            while (cls != null) {
                registerAttributesFromContainerStyleable(module, hosDomElement, cls, callback, skippedAttributes);
                cls = getSuperclass(cls);
            }
        }
    }

    private static Collection<PsiClass> getAdditionalAttributesClasses() {
        return Collections.emptySet();
    }

    /**
     * Gets the list of classes that ultimately are subdivisions of {@code Component} and
     * thus can feature layout XML attributes. Returns a map from simple name (e.g. "Button" to the
     * corresponding {@code PsiClass} object.
     */
    public static Map<String, PsiClass> getViewClassMap(@NotNull Module module) {
        // The mapper is asked for the classes under the Component base class name.
        return getClassMap(module, "ohos.agp.components.Component");
    }

    /**
     * Gets the list of classes that ultimately are subdivisions of {@code className} and
     * thus can feature layout XML attributes. Returns a map from simple name (e.g. "Button" to the
     * corresponding {@code PsiClass} object.
     */
    private static Map<String, PsiClass> getClassMap(@NotNull Module module, @NotNull String className) {
        // An empty map is returned both in dumb mode and when no mapper exists for the module.
        if (DumbService.isDumb(module.getProject())) {
            return Collections.emptyMap();
        }
        HarmonyTagToClassMapper tagToClassMapper = HarmonyTagToClassMapper.getInstance(module);
        if (tagToClassMapper != null) {
            return tagToClassMapper.getClassMap(className);
        }
        return Collections.emptyMap();
    }

    @Nullable
    private static String getNamespaceUriByResourcePackage(@Nullable String resPackage) {
        // The "ohos" resource package maps to the ohos schema namespace URI. Any other package,
        // null included, gives a null namespace.
        if ("ohos".equals(resPackage)) {
            return "http://schemas.huawei.com/res/ohos";
        }
        else {
            return null;
        }
    }

    @Nullable
    private static String getResourcePackage(@NotNull PsiClass psiClass) {
        String qualifiedName = psiClass.getQualifiedName();

        // For example, ohos.agp.components.Button gives "ohos". A class in another package, or one
        // with no qualified name, gives null.
        return (qualifiedName != null && qualifiedName.startsWith("ohos.agp.")) ? "ohos" : null;
    }

    @Nullable
    public static PsiClass getSuperclass(@NotNull PsiClass psiClass) {
        // PSI is read inside a read action. An invalidated class gives null, which ends the
        // caller's superclass walk.
        Computable<PsiClass> psiClassComputable = () -> psiClass.isValid() ? psiClass.getSuperClass() : null;
        return ApplicationManager.getApplication().runReadAction(psiClassComputable);
    }

    private static boolean isLayoutAttributeRequired(XmlName xmlName,
                                                     AttributeDefinition attributeDefinition,
                                                     DomElement hosDomElement) {
        // All three must hold: the element is a layout element, the namespace key equals the ohos
        // schema URI, and the definition is marked required.
        return hosDomElement instanceof LayoutElement &&
                "http://schemas.huawei.com/res/ohos".equals(xmlName.getNamespaceKey()) &&
                isRequiredAttribute(attributeDefinition);
    }

    private static boolean isRequiredAttribute(@NotNull AttributeDefinition attrDef) {
        return attrDef.getRequired();
    }

    private static boolean mustBeSoft(@NotNull Converter<?> resolvingConverter, @NotNull Set<AttributeFormat> formats) {
        // Example: a plain converter on an attribute that allows two formats is set as soft. A
        // composite or resource-reference converter is never set as soft, whatever the number of
        // formats.
        return !(resolvingConverter instanceof CompositeConverter) &&
                !(resolvingConverter instanceof ResourceReferenceConverter) &&
                formats.size() > 1;
    }

    /**
     * Returns the names that were registered, for use as the initial skip set. Attributes with no
     * resolvable definition are left out of both the callback and the result.
     */
    private static Set<XmlName> registerExistingAttributes(Module module, XmlTag tag, HosDomElement hosDomElement,
                                                           AttributeProcessor callback) {
        Set<XmlName> result = new HashSet<>();

        XmlAttribute[] attributes = tag.getAttributes();
        for (XmlAttribute xmlAttribute : attributes) {
            String localName = xmlAttribute.getLocalName();
            // The completion dummy identifier marks the attribute that is being typed right now,
            // and xmlns declarations are namespace bindings, not attributes, so both are skipped.
            if (localName.endsWith(CompletionUtil.DUMMY_IDENTIFIER_TRIMMED)
                    || "xmlns".equals(xmlAttribute.getNamespacePrefix())) {
                continue;
            }
            AttributeDefinition attributeDefinition = HosDomUtil.getAttributeDefinition(module, xmlAttribute);
            if (attributeDefinition != null) {
                // The name is built from the definition's reference, together with the namespace
                // the attribute is written in.
                XmlName xmlName = getXmlName(attributeDefinition, xmlAttribute.getNamespace());
                result.add(xmlName);
                registerAttribute(attributeDefinition, xmlName, null, hosDomElement, callback);
            }
        }
        return result;
    }

    private static void registerAttribute(@NotNull AttributeDefinition attributeDefinition, @NotNull XmlName xmlName,
                                          @Nullable String parentStyleableName, @NotNull DomElement hosDomElement,
                                          @NotNull AttributeProcessor callback) {
        // If the callback returns null, it has declined the attribute, and no converter or
        // annotation is attached.
        DomExtension domExtension = callback.processAttribute(xmlName, attributeDefinition, parentStyleableName);
        if (domExtension == null) {
            return;
        }
        // A converter tied to the attribute name takes priority over the one derived from the
        // definition's formats.
        Converter<?> converter = getSpecificConverter(xmlName, hosDomElement);
        if (converter == null) {
            converter = HosDomUtil.getConverter(attributeDefinition);
        }
        if (converter != null) {
            // Soft-ness depends on the converter chosen and on how many formats the definition
            // allows.
            domExtension.setConverter(converter, mustBeSoft(converter, attributeDefinition.getFormats()));
        }
        if (hosDomElement instanceof LayoutElement) {
            if (isLayoutAttributeRequired(xmlName, attributeDefinition, hosDomElement)) {
                // The RequiredAttribute annotation is added only when isLayoutAttributeRequired
                // agrees.
                domExtension.addCustomAnnotation(new RequiredAttribute());
            }
        }
    }

    /**
     * Only onClick gets a specific converter, and only when the context has an XML tag. Every
     * other name gives null, so the caller falls back to the definition-based converter.
     */
    private static Converter<String> getSpecificConverter(@NotNull XmlName attrName, DomElement context) {
        if (context == null) {
            return null;
        }
        XmlTag xmlTag = context.getXmlTag();
        if (xmlTag == null) {
            return null;
        }
        String localName = attrName.getLocalName();
        if ("onClick".equals(localName)) {
            return OnClickConverter.CONVERTER_FOR_LAYOUT;
        }
        return null;
    }

    private static StyleableDefinition getStyleableByName(@NotNull Module module, @NotNull String styleableName,
                                                          @Nullable String resPackage) {
        // Any missing link in the chain (the module manager, the resource manager or the attribute
        // definitions) gives null, and the caller then registers nothing.
        ModuleResourceManager moduleResourceManagers = ModuleResourceManager.getInstance(module);
        if (moduleResourceManagers == null) {
            return null;
        }
        ResourceManager manager = moduleResourceManagers.getResourceManager();
        if (manager == null) {
            return null;
        }
        AttributeDefinitions attrDefs = manager.getAttributeDefinitions(module);
        if (attrDefs == null) {
            return null;
        }
        // The styleable reference is always built in ResourceNamespace.HARMONYOS.
        return attrDefs.getStyleableDefinition(
                ResourceReference.styleable(ResourceNamespace.HARMONYOS, styleableName));
    }

    private static void registerAttributes(RegisterAttributesParameter parameter) {
        StyleableDefinition styleable = getStyleableByName(parameter.getModule(),
                parameter.getStyleableName(), parameter.getResPackage());
        // The namespace comes from the resource package: for "ohos" it is the ohos schema URI,
        // otherwise null.
        String namespace = getNamespaceUriByResourcePackage(parameter.getResPackage());
        if (styleable != null) {
            registerStyleableAttributes(parameter.getElement(), styleable, namespace, parameter.getCallback(),
                    parameter.getSkipNames());
        }
    }

    /**
     * Registers only a container styleable's getAdditionalAttributes(), not its regular
     * attributes. Styleables of other kinds are ignored.
     */
    private static void registerAttributesFromContainerStyleable(@NotNull Module module,
                                                                 @NotNull DomElement element,
                                                                 @NotNull PsiClass psiClass,
                                                                 @NotNull AttributeProcessor callback,
                                                                 @NotNull Set<XmlName> skipAttrNames) {
        String className = psiClass.getName();
        if (className == null) {
            return;
        }
        String resPackage = getResourcePackage(psiClass);
        StyleableDefinition styleable = getStyleableByName(module, className, resPackage);
        if (styleable == null) {
            return;
        }
        String namespace = getNamespaceUriByResourcePackage(resPackage);

        if (styleable instanceof ContainerAdditionDefinitions) {
            ContainerAdditionDefinitions additionDefinitions = (ContainerAdditionDefinitions) styleable;
            for (AttributeDefinition attrDef : additionDefinitions.getAdditionalAttributes()) {
                XmlName xmlName = getXmlName(attrDef, namespace);
                // Set.add returns false for a name seen before, so the first registration of each
                // name wins.
                if (skipAttrNames.add(xmlName)) {
                    registerAttribute(attrDef, xmlName, styleable.getName(), element, callback);
                }
            }
        }
    }

    /**
     * Example: for a tag whose class is Button, Button's styleable is registered first, then its
     * superclass's, and so on up the chain. Subclass definitions therefore win on shared names.
     */
    private static void registerAttributesForClassAndSuperclasses(@NotNull Module module, @NotNull DomElement element,
                                                                  @Nullable PsiClass cls,
                                                                  @NotNull AttributeProcessor callback,
                                                                  @NotNull Set<XmlName> skipNames) {
        PsiClass psiClass = cls;
        while (psiClass!= null) {
            String styleableName = psiClass.getName();
            if (styleableName != null) {
                registerAttributes(new RegisterAttributesParameter(module, element, styleableName,
                        getResourcePackage(psiClass), callback, skipNames));
            }
            for (PsiClass additional : getAdditionalAttributesClasses()) {
                String additionalStyleableName = additional.getName();
                if (additionalStyleableName != null) {
                    registerAttributes(new RegisterAttributesParameter(module, element, additionalStyleableName,
                            getResourcePackage(additional), callback, skipNames));
                }
            }
            // The walk stops when getSuperclass returns null, either at the top of the hierarchy
            // or for an invalidated class.
            psiClass = getSuperclass(psiClass);
        }
    }

    private static void registerStyleableAttributes(@NotNull DomElement element,
                                                    @NotNull StyleableDefinition styleable,
                                                    @Nullable String namespaceUri,
                                                    @NotNull AttributeProcessor callback,
                                                    @NotNull Set<XmlName> skippedAttributes) {
        for (AttributeDefinition attrDef : styleable.getAttributes()) {
            XmlName xmlName = getXmlName(attrDef, namespaceUri);
            // Names already in the shared set are skipped, and newly added names are then skipped
            // by every later pass.
            if (skippedAttributes.add(xmlName)) {
                registerAttribute(attrDef, xmlName, styleable.getName(), element, callback);
            }
        }
    }

    private static XmlName getXmlName(@NotNull AttributeDefinition attrDef, @Nullable String namespaceUri) {
        ResourceReference attrReference = attrDef.getResourceReference();
        String attrNamespaceUri = attrReference.getNamespace().getXmlNamespaceUri();
        // The local name always comes from the definition. The namespace is the tools URI only
        // when the caller passes that URI; otherwise it is the definition's own namespace, whether
        // the caller passed the ohos URI or null.
        return new XmlName(attrReference.getName(),
                "http://schemas.huawei.com/tools".equals(namespaceUri) ? "http://schemas.huawei.com/tools" :
                        attrNamespaceUri);
    }

    /**
     * Gets the list of classes that ultimately are subdivisions of {@code ComponentContainer} and
     * thus can feature layout XML attributes. Returns a map from simple name (e.g. "Button" to the
     * corresponding {@code PsiClass} object.
     */
    @NotNull
    public static Map<String, PsiClass> getPreferencesClassMap(@NotNull Module module) {
        // The ComponentContainer base class name is passed to the mapper.
        return getClassMap(module, "ohos.agp.components.ComponentContainer");
    }
}
