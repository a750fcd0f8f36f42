// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.AnnotationOrderRootType;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiAnnotationParameterList;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiNameValuePair;
import com.intellij.psi.impl.compiled.ClsClassImpl;
import com.intellij.psi.impl.light.LightElement;
import com.intellij.psi.impl.light.LightExpression;
import com.intellij.util.IncorrectOperationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Annotations kept beside a library, outside its code: the annotations.xml of a package's folder under the annotation
 * roots (folders or archives) of the libraries and SDKs whose class roots hold the class. Each item names a field
 * ("a.B name") or a method ("a.B void name(int, a.C)"; a constructor has no return type) and holds its annotations,
 * each value written as Java text. A project service registered under this class answers instead.
 */
public class ExternalAnnotationsManager {
    private static final ExternalAnnotationsManager ROOTS = new ExternalAnnotationsManager();

    public static ExternalAnnotationsManager getInstance(Project project) {
        ExternalAnnotationsManager service = project.getService(ExternalAnnotationsManager.class);
        // With no project service registered, this stub falls back to one shared reader of the
        // library annotation roots, whereas IntelliJ hands back the project's service itself.
        return service == null ? ROOTS : service;
    }

    /** Null when the element has no external annotations. */
    public PsiAnnotation[] findExternalAnnotations(PsiModifierListOwner listOwner) {
        // This stub gives items only for fields and methods, so a class, a method parameter or an
        // element outside a class gives null, unlike IntelliJ, whose annotations files also hold
        // items for classes and for method parameters.
        PsiClass topClass = listOwner instanceof PsiMember ? ((PsiMember) listOwner).getContainingClass() : null;
        String itemName = topClass == null ? null : itemName(listOwner);
        if (itemName == null) {
            return null;
        }
        while (topClass.getContainingClass() != null) {
            topClass = topClass.getContainingClass();
        }
        String className = String.valueOf(topClass.getQualifiedName());
        String folder = className.contains(".") ? className.substring(0, className.lastIndexOf('.')).replace('.', '/') + "/" : "";
        List<PsiAnnotation> found = new ArrayList<>();
        for (VirtualFile root : annotationRoots(listOwner.getProject(), className)) {
            items(root, folder + "annotations.xml").getOrDefault(itemName, Map.of()).forEach((name, values) ->
                found.add(new Annotation(listOwner.getManager(), name, values)));
        }
        return found.isEmpty() ? null : found.toArray(PsiAnnotation.EMPTY_ARRAY);
    }

    public PsiAnnotation findExternalAnnotation(PsiModifierListOwner listOwner, String annotationFQN) {
        PsiAnnotation[] annotations = findExternalAnnotations(listOwner);
        if (annotations != null) {
            for (PsiAnnotation annotation : annotations) {
                if (annotationFQN.equals(annotation.getQualifiedName())) {
                    return annotation;
                }
            }
        }
        return null;
    }

    /** The name an annotations file gives a field or method; null for other members. */
    private static String itemName(PsiModifierListOwner owner) {
        String className = ((PsiMember) owner).getContainingClass().getQualifiedName();
        if (owner instanceof PsiField) {
            return className + " " + ((PsiField) owner).getName();
        }
        if (!(owner instanceof PsiMethod)) {
            return null;
        }
        PsiMethod method = (PsiMethod) owner;
        String parameters = Arrays.stream(method.getParameterList().getParameters())
            .map(parameter -> parameter.getType().getCanonicalText()).collect(Collectors.joining(", "));
        return className + " " + (method.isConstructor() ? "" : method.getReturnType().getCanonicalText() + " ")
            + method.getName() + "(" + parameters + ")";
    }

    /** The annotation roots of the project's modules' libraries and SDKs whose class roots hold the class. */
    private static Set<VirtualFile> annotationRoots(Project project, String className) {
        Set<VirtualFile> roots = new LinkedHashSet<>();
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            for (OrderEntry entry : ModuleRootManager.getInstance(module).getOrderEntries()) {
                if (entry instanceof LibraryOrderEntry
                    && holds(((LibraryOrderEntry) entry).getRootFiles(OrderRootType.CLASSES), className)) {
                    roots.addAll(Arrays.asList(((LibraryOrderEntry) entry).getRootFiles(AnnotationOrderRootType.getInstance())));
                }
            }
            Sdk sdk = ModuleRootManager.getInstance(module).getSdk();
            if (sdk != null && holds(sdk.getRootProvider().getFiles(OrderRootType.CLASSES), className)) {
                roots.addAll(Arrays.asList(sdk.getRootProvider().getFiles(AnnotationOrderRootType.getInstance())));
            }
        }
        return roots;
    }

    private static boolean holds(VirtualFile[] classRoots, String className) {
        return Arrays.stream(classRoots).anyMatch(root -> ClsClassImpl.classesOf(root).containsKey(className));
    }

    /** The items of the annotations file at the path in the root, by name, then their annotations and values by name. */
    private static Map<String, Map<String, Map<String, String>>> items(VirtualFile root, String path) {
        Map<String, Map<String, Map<String, String>>> items = new LinkedHashMap<>();
        Path rootPath = root.toNioPath();
        try {
            if (Files.isDirectory(rootPath)) {
                if (Files.isRegularFile(rootPath.resolve(path))) {
                    try (InputStream in = Files.newInputStream(rootPath.resolve(path))) {
                        read(in, items);
                    }
                }
            } else {
                try (ZipFile zip = new ZipFile(rootPath.toFile())) {
                    ZipEntry entry = zip.getEntry(path);
                    if (entry != null) {
                        try (InputStream in = zip.getInputStream(entry)) {
                            read(in, items);
                        }
                    }
                }
            }
        } catch (Exception e) {
            com.intellij.openapi.diagnostic.Logger.getInstance(ExternalAnnotationsManager.class)
                .warn(root.getPath() + "!/" + path + ": " + e);
        }
        return items;
    }

    private static void read(InputStream in, Map<String, Map<String, Map<String, String>>> items) throws Exception {
        NodeList itemElements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
            .getDocumentElement().getElementsByTagName("item");
        for (int i = 0; i < itemElements.getLength(); i++) {
            Element item = (Element) itemElements.item(i);
            Map<String, Map<String, String>> annotations = items.computeIfAbsent(erased(item.getAttribute("name")),
                name -> new LinkedHashMap<>());
            NodeList annotationElements = item.getElementsByTagName("annotation");
            for (int a = 0; a < annotationElements.getLength(); a++) {
                Element annotation = (Element) annotationElements.item(a);
                Map<String, String> values = annotations.computeIfAbsent(annotation.getAttribute("name"),
                    name -> new LinkedHashMap<>());
                NodeList valueElements = annotation.getElementsByTagName("val");
                for (int v = 0; v < valueElements.getLength(); v++) {
                    Element value = (Element) valueElements.item(v);
                    String name = value.getAttribute("name");
                    values.put(name.isEmpty() ? "value" : name, value.getAttribute("val"));
                }
            }
        }
    }

    /** An item's name as a class file gives it: with neither type arguments nor varargs, which a real file may write. */
    private static String erased(String name) {
        String erased = name.replace("...", "[]").replaceAll("<[^<>]*>", "");
        return erased.equals(name) ? name : erased(erased);
    }

    /** An annotation of an annotations file: its name and its values, each an expression of its text. */
    private static final class Annotation extends LightElement implements PsiAnnotation, PsiAnnotationParameterList {
        private final String name;
        private final Map<String, String> values;

        Annotation(PsiManager manager, String name, Map<String, String> values) {
            super(manager, JavaLanguage.INSTANCE);
            this.name = name;
            this.values = values;
        }

        @Override
        public String getQualifiedName() {
            return name;
        }

        @Override
        public PsiAnnotationParameterList getParameterList() {
            return this;
        }

        @Override
        public PsiNameValuePair[] getAttributes() {
            return values.entrySet().stream().map(value -> new NameValuePair(myManager, value.getKey(),
                new LightExpression(myManager, value.getValue(), this))).toArray(PsiNameValuePair[]::new);
        }

        @Override
        public String toString() {
            return "ExternalAnnotation:" + name;
        }
    }

    private static final class NameValuePair extends LightElement implements PsiNameValuePair {
        private final String name;
        private final PsiAnnotationMemberValue value;

        NameValuePair(PsiManager manager, String name, PsiAnnotationMemberValue value) {
            super(manager, JavaLanguage.INSTANCE);
            this.name = name;
            this.value = value;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public PsiElement setName(String newName) {
            throw new IncorrectOperationException("An external annotation's value cannot be renamed");
        }

        @Override
        public PsiAnnotationMemberValue getValue() {
            return value;
        }

        @Override
        public String toString() {
            return "ExternalNameValuePair:" + name;
        }
    }
}
