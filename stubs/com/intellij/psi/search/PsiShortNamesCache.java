// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.search;

import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.util.Processor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds classes, methods and fields by short name. The project's instance joins the caches that plugin.xml
 * registers (java.shortNamesCache); the stand-in has no index of Java sources of its own.
 */
public abstract class PsiShortNamesCache {
    private static final String POINT = "com.intellij.java.shortNamesCache";

    /**
     * The project argument is ignored and a new composite over the registered caches is built on
     * each call, where IntelliJ keeps one instance per project.
     */
    public static PsiShortNamesCache getInstance(Project project) {
        List<PsiShortNamesCache> caches = new ArrayList<>();
        for (Object instance : ExtensionsAreaImpl.getInstances(POINT)) {
            if (instance instanceof PsiShortNamesCache) {
                caches.add((PsiShortNamesCache) instance);
            }
        }
        return new Composite(caches);
    }

    public abstract PsiClass[] getClassesByName(String name, GlobalSearchScope scope);

    public abstract String[] getAllClassNames();

    public abstract PsiMethod[] getMethodsByName(String name, GlobalSearchScope scope);

    public abstract PsiMethod[] getMethodsByNameIfNotMoreThan(String name, GlobalSearchScope scope, int maxCount);

    public abstract PsiField[] getFieldsByNameIfNotMoreThan(String name, GlobalSearchScope scope, int maxCount);

    public abstract boolean processMethodsWithName(String name, GlobalSearchScope scope,
        Processor<? super PsiMethod> processor);

    public abstract String[] getAllMethodNames();

    public abstract PsiField[] getFieldsByName(String name, GlobalSearchScope scope);

    public abstract String[] getAllFieldNames();

    private static final class Composite extends PsiShortNamesCache {
        private final List<PsiShortNamesCache> caches;

        Composite(List<PsiShortNamesCache> caches) {
            this.caches = caches;
        }

        @Override
        public PsiClass[] getClassesByName(String name, GlobalSearchScope scope) {
            List<PsiClass> result = new ArrayList<>();
            for (PsiShortNamesCache cache : caches) {
                result.addAll(Arrays.asList(cache.getClassesByName(name, scope)));
            }
            return result.toArray(PsiClass.EMPTY_ARRAY);
        }

        @Override
        public String[] getAllClassNames() {
            Set<String> result = new LinkedHashSet<>();
            for (PsiShortNamesCache cache : caches) {
                result.addAll(Arrays.asList(cache.getAllClassNames()));
            }
            return result.toArray(new String[0]);
        }

        @Override
        public PsiMethod[] getMethodsByName(String name, GlobalSearchScope scope) {
            List<PsiMethod> result = new ArrayList<>();
            for (PsiShortNamesCache cache : caches) {
                result.addAll(Arrays.asList(cache.getMethodsByName(name, scope)));
            }
            return result.toArray(PsiMethod.EMPTY_ARRAY);
        }

        @Override
        public PsiMethod[] getMethodsByNameIfNotMoreThan(String name, GlobalSearchScope scope, int maxCount) {
            PsiMethod[] all = getMethodsByName(name, scope);
            return all.length > maxCount ? Arrays.copyOf(all, maxCount) : all;
        }

        @Override
        public PsiField[] getFieldsByNameIfNotMoreThan(String name, GlobalSearchScope scope, int maxCount) {
            PsiField[] all = getFieldsByName(name, scope);
            return all.length > maxCount ? Arrays.copyOf(all, maxCount) : all;
        }

        @Override
        public boolean processMethodsWithName(String name, GlobalSearchScope scope,
            Processor<? super PsiMethod> processor) {
            for (PsiShortNamesCache cache : caches) {
                if (!cache.processMethodsWithName(name, scope, processor)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public String[] getAllMethodNames() {
            Set<String> result = new LinkedHashSet<>();
            for (PsiShortNamesCache cache : caches) {
                result.addAll(Arrays.asList(cache.getAllMethodNames()));
            }
            return result.toArray(new String[0]);
        }

        @Override
        public PsiField[] getFieldsByName(String name, GlobalSearchScope scope) {
            List<PsiField> result = new ArrayList<>();
            for (PsiShortNamesCache cache : caches) {
                result.addAll(Arrays.asList(cache.getFieldsByName(name, scope)));
            }
            return result.toArray(PsiField.EMPTY_ARRAY);
        }

        @Override
        public String[] getAllFieldNames() {
            Set<String> result = new LinkedHashSet<>();
            for (PsiShortNamesCache cache : caches) {
                result.addAll(Arrays.asList(cache.getAllFieldNames()));
            }
            return result.toArray(new String[0]);
        }
    }
}
