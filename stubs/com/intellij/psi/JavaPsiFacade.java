// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The project's Java classes and packages. The stand-in reads no Java sources or libraries: what it finds comes from
 * the element finders that plugin.xml registers (java.elementFinder) for this project.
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
        // A class of the JDK, which every Java project has among its libraries.
        Class<?> jdkClass = com.intellij.psi.impl.source.tree.java.JavaResolveUtil.loadClass(qualifiedName);
        return jdkClass != null && qualifiedName.equals(jdkClass.getCanonicalName())
                ? new com.intellij.psi.impl.compiled.ClsClassImpl(PsiManager.getInstance(project), jdkClass) : null;
    }

    public PsiClass[] findClasses(String qualifiedName, GlobalSearchScope scope) {
        List<PsiClass> result = new ArrayList<>();
        for (PsiElementFinder finder : getFinders()) {
            Collections.addAll(result, finder.findClasses(qualifiedName, scope));
        }
        return result.toArray(PsiClass.EMPTY_ARRAY);
    }

    public PsiPackage findPackage(String qualifiedName) {
        for (PsiElementFinder finder : getFinders()) {
            PsiPackage found = finder.findPackage(qualifiedName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public PsiClass[] getClasses(PsiPackage psiPackage, GlobalSearchScope scope) {
        List<PsiClass> result = new ArrayList<>();
        for (PsiElementFinder finder : getFinders()) {
            Collections.addAll(result, finder.getClasses(psiPackage, scope));
        }
        return result.toArray(PsiClass.EMPTY_ARRAY);
    }
}
