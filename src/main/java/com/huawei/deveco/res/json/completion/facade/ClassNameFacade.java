/*
 * Finds the qualified names of all classes that inherit from a named class, for a given module,
 * and caches that list on the module. getAllSubClassNames resolves the parent class under a read
 * action and fetches or creates one Key per parent class name. It then asks CachedValuesManager
 * for the list, which doEnumerateSubClassNames computes with an inheritor search. A cached list is
 * dropped on any PSI change. An unknown parent class name yields an empty list, not null.
 */
package com.huawei.deveco.res.json.completion.facade;

import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.searches.ClassInheritorsSearch;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.ClassUtil;
import com.intellij.psi.util.PsiModificationTracker;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Super class/(sub)class search facade.
 */
class ClassNameFacade {
    /**
     * Shared by all projects and modules, with one Key per parent class name. Key.create makes a
     * new distinct key on every call, so reusing the stored key is what lets later calls for the
     * same name find the cached list.
     */
    private static final Map<String, Key<CachedValue<List<String>>>> CLASS_SUBCLASS_KEY_MAP = new ConcurrentHashMap<>();

    /**
     * Example: for parent name P, the first call on module M runs the search and stores the result
     * on M. Later calls on M return that list until the PSI changes, and another module runs its
     * own search.
     */
    public static List<String> getAllSubClassNames(@NotNull String parentClassName,
                                                   @NotNull Module module) {
        if (parentClassName == null) {
            reportNull(0);
        }

        if (module == null) {
            reportNull(1);
        }

        Project project = module.getProject();
        PsiManager manager = PsiManager.getInstance(project);

        // Looking up the class reads PSI, so it runs inside a read action. A name that resolves to
        // nothing returns before any key or cache entry is made.
        PsiClass parentClass = ReadAction.compute(
                () -> ClassUtil.findPsiClass(manager, parentClassName));
        if (parentClass == null) {
            return Collections.emptyList();
        }

        // Cached key generating.
        Key<CachedValue<List<String>>> parentClassKey = CLASS_SUBCLASS_KEY_MAP.get(parentClassName);
        // Only the first call for a given name creates its key, and the key's debug name is the
        // class name itself.
        if (parentClassKey == null) {
            parentClassKey = Key.create(parentClassName);
            CLASS_SUBCLASS_KEY_MAP.put(parentClassName, parentClassKey);
        }

        // Cached value operation.
        CachedValuesManager cvm = CachedValuesManager.getManager(project);

        // The provider captures the parentClass resolved on this call and runs only when the
        // module holds no valid list under this key. The false argument leaves the value
        // untracked.
        return cvm.getCachedValue(module, parentClassKey,
                () -> {
                    List<String> subClassNames = doEnumerateSubClassNames(parentClass, module);
                    return CachedValueProvider.Result.create(
                            subClassNames, PsiModificationTracker.MODIFICATION_COUNT);
                }, false);
    }

    /** Enumerate all sub-classes. */
    private static List<String> doEnumerateSubClassNames(@NotNull PsiClass parentClass,
                                                         @NotNull Module module) {
        if (parentClass == null) {
            reportNull(2);
        }

        if (module == null) {
            reportNull(3);
        }

        // The search covers this module and the modules that depend on it. checkDeep is true, so
        // indirect subclasses such as a grandchild of the parent are included as well as direct
        // ones.
        return ReadAction.compute(() -> {
            Collection<PsiClass> subClasses = ClassInheritorsSearch
                    .search(parentClass, module.getModuleWithDependentsScope(), true)
                    .findAll();

            return subClasses.stream().map(PsiClass::getQualifiedName).collect(Collectors.toList());
        });
    }

    /**
     * Code 0 is the default and names parentClassName of getAllSubClassNames. Codes 1 to 3 name
     * the module and parentClass parameters of the two methods.
     */
    private static void reportNull(int code) {
        Object[] args;
        switch (code) {
            case 1:
                args = new Object[]{"module", "com/huawei/deveco/res/json/completion/facade/ClassNameFacade", "getAllSubClassNames"};
                break;
            case 2:
                args = new Object[]{"parentClass", "com/huawei/deveco/res/json/completion/facade/ClassNameFacade", "doEnumerateSubClassNames"};
                break;
            case 3:
                args = new Object[]{"module", "com/huawei/deveco/res/json/completion/facade/ClassNameFacade", "doEnumerateSubClassNames"};
                break;
            default:
                args = new Object[]{"parentClassName", "com/huawei/deveco/res/json/completion/facade/ClassNameFacade", "getAllSubClassNames"};
        }

        throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args));
    }
}
