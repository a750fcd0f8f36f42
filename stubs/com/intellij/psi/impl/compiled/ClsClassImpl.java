// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.compiled;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.impl.light.LightElement;
import com.intellij.util.IncorrectOperationException;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InnerClassNode;
import org.objectweb.asm.tree.MethodNode;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A class of a library, an SDK or the JDK, read from its class file with ASM: its names, kind, supers, fields and
 * methods. Its supers are looked up among the project's class roots and the JDK.
 */
public class ClsClassImpl extends LightElement implements PsiClass {
    private static final Map<String, Object[]> ROOTS = new ConcurrentHashMap<>();

    private final ClassNode node;

    public ClsClassImpl(PsiManager manager, Class<?> type) {
        this(manager, jdkNode(type));
    }

    public ClsClassImpl(PsiManager manager, ClassNode node) {
        super(manager, JavaLanguage.INSTANCE);
        this.node = node;
    }

    private static ClassNode jdkNode(Class<?> type) {
        try (InputStream in = type.getResourceAsStream("/" + type.getName().replace('.', '/') + ".class")) {
            return read(in.readAllBytes());
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("no class file for " + type, e);
        }
    }

    private static ClassNode read(byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return node;
    }

    /**
     * The classes of a class root (an archive or a folder of class files) by qualified name, read once a version of
     * the root; anonymous and synthetic classes left out.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, ClassNode> classesOf(VirtualFile root) {
        Path path = root.toNioPath();
        long stamp = root.getTimeStamp();
        Object[] cached = ROOTS.get(path.toString());
        if (cached != null && (long) cached[0] == stamp) {
            return (Map<String, ClassNode>) cached[1];
        }
        Map<String, ClassNode> classes = new LinkedHashMap<>();
        try {
            if (Files.isDirectory(path)) {
                try (Stream<Path> files = Files.walk(path)) {
                    for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                        add(classes, Files.readAllBytes(file));
                    }
                }
            } else {
                try (ZipFile zip = new ZipFile(path.toFile())) {
                    for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                        ZipEntry entry = entries.nextElement();
                        if (entry.getName().endsWith(".class")) {
                            try (InputStream in = zip.getInputStream(entry)) {
                                add(classes, in.readAllBytes());
                            }
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // a root that is no archive, or that can't be read, holds no classes
        }
        ROOTS.put(path.toString(), new Object[] {stamp, classes});
        return classes;
    }

    private static void add(Map<String, ClassNode> classes, byte[] bytes) {
        ClassNode node = read(bytes);
        String simple = node.name.substring(node.name.lastIndexOf('/') + 1);
        simple = simple.substring(simple.lastIndexOf('$') + 1);
        if ((node.access & Opcodes.ACC_SYNTHETIC) == 0 && !simple.isEmpty() && !Character.isDigit(simple.charAt(0))
            && !"module-info".equals(simple) && !"package-info".equals(simple)) {
            classes.put(qualified(node.name), node);
        }
    }

    /** The Java name of a class file name: "a/b/C$D" is "a.b.C.D". */
    static String qualified(String internalName) {
        return internalName.replace('/', '.').replace('$', '.');
    }

    private PsiClass lookUp(String internalName) {
        return internalName == null ? null
            : JavaPsiFacade.getInstance(getProject()).findLibraryClass(qualified(internalName));
    }

    @Override
    public String getQualifiedName() {
        return qualified(node.name);
    }

    @Override
    public String getName() {
        String name = getQualifiedName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    @Override
    public PsiElement setName(String name) {
        throw new IncorrectOperationException("A library class cannot be renamed");
    }

    /**
     * Null in this stub; the IDE's library classes give an identifier for the name.
     */
    @Override
    public PsiIdentifier getNameIdentifier() {
        return null;
    }

    @Override
    public PsiModifierList getModifierList() {
        return new Modifiers(myManager, node.access);
    }

    @Override
    public boolean isInterface() {
        return (node.access & Opcodes.ACC_INTERFACE) != 0;
    }

    @Override
    public boolean isEnum() {
        return (node.access & Opcodes.ACC_ENUM) != 0;
    }

    @Override
    public boolean isAnnotationType() {
        return (node.access & Opcodes.ACC_ANNOTATION) != 0;
    }

    /**
     * An interface gets null in this stub; the IDE's PsiClass gives java.lang.Object as an
     * interface's super class.
     */
    @Override
    public PsiClass getSuperClass() {
        return isInterface() ? null : lookUp(node.superName);
    }

    @Override
    public PsiClass[] getInterfaces() {
        List<PsiClass> interfaces = new ArrayList<>();
        for (String implemented : node.interfaces) {
            PsiClass found = lookUp(implemented);
            if (found != null) {
                interfaces.add(found);
            }
        }
        return interfaces.toArray(PsiClass.EMPTY_ARRAY);
    }

    @Override
    public PsiClass[] getSupers() {
        List<PsiClass> supers = new ArrayList<>();
        PsiClass superClass = getSuperClass();
        if (superClass != null) {
            supers.add(superClass);
        }
        supers.addAll(List.of(getInterfaces()));
        return supers.toArray(PsiClass.EMPTY_ARRAY);
    }

    @Override
    public PsiClass getContainingClass() {
        for (InnerClassNode inner : node.innerClasses) {
            if (inner.name.equals(node.name) && inner.outerName != null) {
                return lookUp(inner.outerName);
            }
        }
        return null;
    }

    @Override
    public PsiClass[] getInnerClasses() {
        List<PsiClass> inners = new ArrayList<>();
        for (InnerClassNode inner : node.innerClasses) {
            PsiClass found = node.name.equals(inner.outerName) ? lookUp(inner.name) : null;
            if (found != null) {
                inners.add(found);
            }
        }
        return inners.toArray(PsiClass.EMPTY_ARRAY);
    }

    @Override
    public PsiField[] getFields() {
        List<PsiField> fields = new ArrayList<>();
        for (FieldNode field : node.fields) {
            if ((field.access & Opcodes.ACC_SYNTHETIC) == 0) {
                fields.add(new ClsFieldImpl(myManager, this, field));
            }
        }
        return fields.toArray(PsiField.EMPTY_ARRAY);
    }

    @Override
    public PsiMethod[] getMethods() {
        List<PsiMethod> methods = new ArrayList<>();
        for (MethodNode method : node.methods) {
            if ((method.access & (Opcodes.ACC_SYNTHETIC | Opcodes.ACC_BRIDGE)) == 0 && !"<clinit>".equals(method.name)) {
                methods.add(new ClsMethodImpl(myManager, this, method));
            }
        }
        return methods.toArray(PsiMethod.EMPTY_ARRAY);
    }

    /**
     * Null in this stub; the IDE's library classes give a presentation with the class's name and
     * location.
     */
    @Override
    public com.intellij.navigation.ItemPresentation getPresentation() {
        return null;
    }

    /**
     * Only the qualified name in this stub; the IDE gives the text of the whole class, with its
     * members.
     */
    @Override
    public String getText() {
        return getQualifiedName();
    }

    @Override
    public boolean isEquivalentTo(PsiElement another) {
        return equals(another);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ClsClassImpl && node.name.equals(((ClsClassImpl) other).node.name);
    }

    @Override
    public int hashCode() {
        return node.name.hashCode();
    }

    @Override
    public String toString() {
        return "ClsClass:" + getQualifiedName();
    }

    /** The modifiers of a class file's class, field or method, from its access flags. */
    static final class Modifiers extends LightElement implements PsiModifierList {
        /**
         * Only these six flags become modifiers in this stub, so native, synchronized, transient,
         * volatile and default read as absent in hasModifierProperty and getText; the IDE's
         * modifier lists for library classes report those too.
         */
        private static final Object[][] FLAGS = {{Opcodes.ACC_PUBLIC, PsiModifier.PUBLIC},
            {Opcodes.ACC_PROTECTED, PsiModifier.PROTECTED}, {Opcodes.ACC_PRIVATE, PsiModifier.PRIVATE},
            {Opcodes.ACC_STATIC, PsiModifier.STATIC}, {Opcodes.ACC_ABSTRACT, PsiModifier.ABSTRACT},
            {Opcodes.ACC_FINAL, PsiModifier.FINAL}};

        private final int access;

        Modifiers(PsiManager manager, int access) {
            super(manager, JavaLanguage.INSTANCE);
            this.access = access;
        }

        @Override
        public boolean hasModifierProperty(String name) {
            if (PsiModifier.PACKAGE_LOCAL.equals(name)) {
                return (access & (Opcodes.ACC_PUBLIC | Opcodes.ACC_PROTECTED | Opcodes.ACC_PRIVATE)) == 0;
            }
            for (Object[] flag : FLAGS) {
                if (flag[1].equals(name)) {
                    return (access & (int) flag[0]) != 0;
                }
            }
            return false;
        }

        @Override
        public String getText() {
            StringBuilder text = new StringBuilder();
            for (Object[] flag : FLAGS) {
                if ((access & (int) flag[0]) != 0) {
                    text.append(text.length() == 0 ? "" : " ").append(flag[1]);
                }
            }
            return text.toString();
        }

        @Override
        public String toString() {
            return "ClsModifierList:" + getText();
        }
    }
}
