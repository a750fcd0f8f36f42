// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.xml;

import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.reflect.DomExtender;
import com.intellij.util.xml.reflect.DomExtension;
import com.intellij.util.xml.reflect.DomExtensionsRegistrar;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The DOM of a project's XML files. A file is a DOM file when a registered file description (dom.fileMetaData or
 * dom.fileDescription) takes it; its root tag gets the description's root class, and a child tag gets the class that
 * the extenders (dom.extender) register for its name under its parent. Attributes are generic attribute values, whose
 * registered converters may make the references of their values.
 */
public class DomManager {
    private static final Key<DomElement> DOM_KEY = Key.create("DomManager.element");
    private static final String[] DESCRIPTION_POINTS = {"com.intellij.dom.fileMetaData", "com.intellij.dom.fileDescription"};
    private static final String EXTENDERS = "com.intellij.dom.extender";

    private final Project project;

    protected DomManager(Project project) {
        this.project = project;
    }

    /**
     * Builds a new manager on each call, so no state is shared between callers, whereas the host
     * hands out one service instance per project.
     */
    public static DomManager getDomManager(Project project) {
        return new DomManager(project);
    }

    public Project getProject() {
        return project;
    }

    /** The description that takes the file, or null. */
    public DomFileDescription<?> getDomFileDescription(XmlFile file) {
        Module module = ModuleUtilCore.findModuleForPsiElement(file);
        for (String point : DESCRIPTION_POINTS) {
            for (Object instance : ExtensionsAreaImpl.getInstances(point)) {
                if (instance instanceof DomFileDescription && ((DomFileDescription<?>) instance).isMyFile(file, module)) {
                    return (DomFileDescription<?>) instance;
                }
            }
        }
        return null;
    }

    public DomElement getDomElement(XmlTag tag) {
        if (tag == null) {
            return null;
        }
        DomElement cached = tag.getUserData(DOM_KEY);
        if (cached != null) {
            return cached;
        }
        Class<?> type;
        DomElement parent = null;
        XmlTag parentTag = tag.getParentTag();
        if (parentTag == null) {
            PsiFile file = tag.getContainingFile();
            DomFileDescription<?> description = file instanceof XmlFile ? getDomFileDescription((XmlFile) file) : null;
            type = description == null ? null : description.getRootElementClass();
        } else {
            parent = getDomElement(parentTag);
            // A child's class comes only from the extenders' collection children; unlike the
            // host's DOM, getters declared on the parent's interface define no children here.
            type = parent == null ? null : childType(parent, tag.getLocalName());
        }
        if (type == null || !type.isInterface()) {
            return null;
        }
        DomElement element = create(type, tag, tag, parent);
        tag.putUserData(DOM_KEY, element);
        return element;
    }

    /** The attribute as a generic attribute value of its tag's DOM element, or null outside a DOM file. */
    public GenericAttributeValue<?> getDomElement(XmlAttribute attribute) {
        XmlTag tag = attribute == null ? null : attribute.getParent();
        DomElement parent = getDomElement(tag);
        return parent == null ? null : (GenericAttributeValue<?>) create(GenericAttributeValue.class, tag, attribute, parent);
    }

    /**
     * The references of an attribute's value that the converter registered for the attribute makes, where the
     * attribute is one that the extenders register on its tag's DOM element and its converter makes references.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public com.intellij.psi.PsiReference[] getValueReferences(com.intellij.psi.xml.XmlAttributeValue value) {
        XmlAttribute attribute = value.getParent() instanceof XmlAttribute ? (XmlAttribute) value.getParent() : null;
        DomElement tagElement = attribute == null ? null : getDomElement(attribute.getParent());
        if (tagElement != null) {
            DomExtensionsRegistrar registrar = new DomExtensionsRegistrar();
            extend(tagElement, registrar);
            for (DomExtension extension : registrar.getAttributes()) {
                if (extension.getConverter() instanceof CustomReferenceConverter
                        && extension.getXmlName().getLocalName().equals(attribute.getLocalName())
                        && java.util.Objects.equals(extension.getXmlName().getNamespaceKey(), attribute.getNamespace())) {
                    GenericAttributeValue<?> domValue = getDomElement(attribute);
                    return ((CustomReferenceConverter) extension.getConverter()).createReferences(domValue, value,
                            new ConvertContext(domValue));
                }
            }
        }
        return com.intellij.psi.PsiReference.EMPTY_ARRAY;
    }

    private Class<?> childType(DomElement parent, String localName) {
        DomExtensionsRegistrar registrar = new DomExtensionsRegistrar();
        extend(parent, registrar);
        for (DomExtension child : registrar.getCollectionChildren()) {
            if (child.getXmlName().getLocalName().equals(localName) && child.getType() instanceof Class) {
                return (Class<?>) child.getType();
            }
        }
        return null;
    }

    /** Runs the extenders registered for the element's class. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void extend(DomElement element, DomExtensionsRegistrar registrar) {
        for (ExtensionsAreaImpl.Registered registered : ExtensionsAreaImpl.getRegistered(EXTENDERS)) {
            if (!(registered.instance instanceof DomExtender)) {
                continue;
            }
            String domClass = registered.attributes.get("domClass");
            try {
                Class<?> type = domClass == null ? DomElement.class
                        : Class.forName(domClass, false, registered.instance.getClass().getClassLoader());
                if (type.isInstance(element)) {
                    ((DomExtender) registered.instance).registerExtensions(element, registrar);
                }
            } catch (ClassNotFoundException e) {
                // an extender of a class that is not there extends nothing
            }
        }
    }

    private static DomElement create(Class<?> type, XmlTag tag, XmlElement xmlElement, DomElement parent) {
        InvocationHandler handler = (proxy, method, args) -> invoke(type, tag, xmlElement, parent, proxy, method, args);
        return (DomElement) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler);
    }

    private static Object invoke(Class<?> type, XmlTag tag, XmlElement xmlElement, DomElement parent, Object proxy,
            Method method, Object[] args) {
        switch (method.getName()) {
            case "getXmlTag":
                return tag;
            case "getXmlElement":
                return xmlElement;
            case "getXmlAttribute":
                return xmlElement instanceof XmlAttribute ? xmlElement : null;
            case "getXmlAttributeValue":
                return xmlElement instanceof XmlAttribute ? ((XmlAttribute) xmlElement).getValueElement() : null;
            case "getStringValue":
            case "getValue":
                // Both names give the attribute's raw text; the host's getValue returns the value
                // as converted by the attribute's converter.
                return xmlElement instanceof XmlAttribute ? ((XmlAttribute) xmlElement).getValue() : null;
            case "getParent":
                return parent;
            case "getModule":
                return ModuleUtilCore.findModuleForPsiElement(tag);
            case "getXmlElementName":
                return xmlElement instanceof XmlAttribute ? ((XmlAttribute) xmlElement).getLocalName() : tag.getLocalName();
            case "getAnnotation":
                // Annotations come only from the element's interface and its superinterfaces; an
                // extension's custom annotations are not consulted, whereas the host's element
                // first reports those of its child description.
                return findAnnotation(type, (Class<? extends Annotation>) args[0]);
            case "isValid":
                return xmlElement.isValid();
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return type.getSimpleName() + "(" + xmlElement + ")";
            // Any other method, such as a getter of a child, gives null here, where the host's DOM
            // answers it from the XML.
            default:
                return null;
        }
    }

    private static Annotation findAnnotation(Class<?> type, Class<? extends Annotation> annotationClass) {
        Annotation found = type.getAnnotation(annotationClass);
        if (found != null) {
            return found;
        }
        for (Class<?> superType : type.getInterfaces()) {
            found = findAnnotation(superType, annotationClass);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
