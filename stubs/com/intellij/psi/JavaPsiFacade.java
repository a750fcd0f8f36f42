// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.compiled.ClsClassImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The project's Java classes and packages: those of the element finders that plugin.xml registers (java.elementFinder),
 * of the project's Java files, of the class roots (SDKs and libraries) of its modules and of the running JDK. The
 * stand-in keeps no index: a query reads the files, which the PSI manager and ClsClassImpl keep once read.
 */
public class JavaPsiFacade {
    private static final String FINDERS = "com.intellij.java.elementFinder";

    private final Project project;

    protected JavaPsiFacade(Project project) {
        this.project = project;
    }

    public static JavaPsiFacade getInstance(Project project) {
        return new JavaPsiFacade(project);
    }

    public static PsiElementFactory getElementFactory(Project project) {
        return new PsiElementFactory(project);
    }

    public Project getProject() {
        return project;
    }

    public PsiResolveHelper getResolveHelper() {
        return new PsiResolveHelper();
    }

    public PsiElementFactory getElementFactory() {
        return new PsiElementFactory(project);
    }

    private List<PsiElementFinder> getFinders() {
        List<PsiElementFinder> finders = new ArrayList<>();
        for (Object instance : ExtensionsAreaImpl.getInstances(FINDERS)) {
            if (instance instanceof PsiElementFinder) {
                finders.add((PsiElementFinder) instance);
            }
        }
        return finders;
    }

    public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
        for (PsiElementFinder finder : getFinders()) {
            PsiClass found = finder.findClass(qualifiedName, scope);
            if (found != null) {
                return found;
            }
        }
        for (PsiClass psiClass : sourceClasses(scope)) {
            if (qualifiedName.equals(psiClass.getQualifiedName())) {
                return psiClass;
            }
        }
        return libraryClass(qualifiedName, scope);
    }

    /** A class of the JDK, which every Java project has among its libraries. */
    private PsiClass jdkClass(String qualifiedName) {
        Class<?> jdkClass = com.intellij.psi.impl.source.tree.java.JavaResolveUtil.loadClass(qualifiedName);
        return jdkClass != null && qualifiedName.equals(jdkClass.getCanonicalName())
                ? new com.intellij.psi.impl.compiled.ClsClassImpl(PsiManager.getInstance(project), jdkClass) : null;
    }

    /** A class of the class roots of the project's modules, else of the JDK: where a library class's supers lie. */
    public PsiClass findLibraryClass(String qualifiedName) {
        return libraryClass(qualifiedName, null);
    }

    /** A class of the class roots of the project's modules that lie in the scope, else of the JDK. */
    private PsiClass libraryClass(String qualifiedName, GlobalSearchScope scope) {
        for (VirtualFile root : classRoots(scope)) {
            org.objectweb.asm.tree.ClassNode node = ClsClassImpl.classesOf(root).get(qualifiedName);
            if (node != null) {
                return new ClsClassImpl(PsiManager.getInstance(project), node);
            }
        }
        return jdkClass(qualifiedName);
    }

    /**
     * The classes of the project's Java files (nested ones included) and of its modules' class roots that lie in the
     * scope; the finders' and the JDK's are not listed.
     */
    public List<PsiClass> getAllClasses(GlobalSearchScope scope) {
        List<PsiClass> result = sourceClasses(scope);
        for (VirtualFile root : classRoots(scope)) {
            for (org.objectweb.asm.tree.ClassNode node : ClsClassImpl.classesOf(root).values()) {
                result.add(new ClsClassImpl(PsiManager.getInstance(project), node));
            }
        }
        return result;
    }

    /** The classes of the project's Java files that lie in the scope, nested ones included. */
    private List<PsiClass> sourceClasses(GlobalSearchScope scope) {
        List<PsiClass> result = new ArrayList<>();
        List<VirtualFile> files = new ArrayList<>();
        if (project.getBaseDir() != null) {
            com.intellij.psi.stubs.StubIndex.collectFiles(project.getBaseDir(), files);
        }
        for (VirtualFile file : files) {
            PsiFile psiFile = "java".equals(file.getExtension()) && (scope == null || scope.contains(file))
                    ? PsiManager.getInstance(project).findFile(file) : null;
            if (psiFile instanceof PsiJavaFile) {
                List<PsiClass> classes = new ArrayList<>(Arrays.asList(((PsiJavaFile) psiFile).getClasses()));
                for (int i = 0; i < classes.size(); i++) {
                    classes.addAll(Arrays.asList(classes.get(i).getInnerClasses()));
                }
                result.addAll(classes);
            }
        }
        return result;
    }

    /** The class roots of the project's modules (their libraries and SDKs) that lie in the scope. */
    private List<VirtualFile> classRoots(GlobalSearchScope scope) {
        Set<VirtualFile> roots = new LinkedHashSet<>();
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            for (VirtualFile root : ModuleRootManager.getInstance(module).orderEntries().getAllLibrariesAndSdkClassesRoots()) {
                if (scope == null || scope.contains(root)) {
                    roots.add(root);
                }
            }
        }
        return new ArrayList<>(roots);
    }

    private static String packageOf(PsiClass psiClass) {
        String name = psiClass.getQualifiedName();
        PsiClass outer = psiClass.getContainingClass();
        if (outer != null) {
            return packageOf(outer);
        }
        return name == null || name.lastIndexOf('.') < 0 ? "" : name.substring(0, name.lastIndexOf('.'));
    }

    public PsiClass[] findClasses(String qualifiedName, GlobalSearchScope scope) {
        List<PsiClass> result = new ArrayList<>();
        for (PsiElementFinder finder : getFinders()) {
            Collections.addAll(result, finder.findClasses(qualifiedName, scope));
        }
        for (PsiClass psiClass : getAllClasses(scope)) {
            if (qualifiedName.equals(psiClass.getQualifiedName())) {
                result.add(psiClass);
            }
        }
        return result.toArray(PsiClass.EMPTY_ARRAY);
    }

    /** A package of the finders, else one that holds classes of the project's files or class roots. */
    public PsiPackage findPackage(String qualifiedName) {
        for (PsiElementFinder finder : getFinders()) {
            PsiPackage found = finder.findPackage(qualifiedName);
            if (found != null) {
                return found;
            }
        }
        for (PsiClass psiClass : getAllClasses(null)) {
            String packageName = packageOf(psiClass);
            if (packageName.equals(qualifiedName) || packageName.startsWith(qualifiedName + ".")) {
                return new com.intellij.psi.impl.file.PsiPackageImpl(PsiManager.getInstance(project), qualifiedName);
            }
        }
        return null;
    }

    public PsiClass[] getClasses(PsiPackage psiPackage, GlobalSearchScope scope) {
        List<PsiClass> result = new ArrayList<>();
        for (PsiElementFinder finder : getFinders()) {
            Collections.addAll(result, finder.getClasses(psiPackage, scope));
        }
        for (PsiClass psiClass : getAllClasses(scope)) {
            if (psiClass.getContainingClass() == null && packageOf(psiClass).equals(psiPackage.getQualifiedName())) {
                result.add(psiClass);
            }
        }
        return result.toArray(PsiClass.EMPTY_ARRAY);
    }
}
