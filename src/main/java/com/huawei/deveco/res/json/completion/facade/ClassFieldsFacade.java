package com.huawei.deveco.res.json.completion.facade;

import com.intellij.openapi.module.Module;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Class field auto completion helper.
 */
class ClassFieldsFacade {
    /** Cache for field names. */
    private static volatile CachedValue<List<String>> systemActionNameCache;
    /**
     * Each cache is static, so it is shared across all modules and projects and is built with the
     * project of the first module passed in.
     */
    private static volatile CachedValue<List<String>> systemEventNameCache;
    private static volatile CachedValue<List<String>> systemPermissionNameCache;

    /**
     * Returns the names, not the values, of IntentConstants fields that start with "ACTION". The
     * value is created once and marked NEVER_CHANGED, so the first result is reused for every
     * later module. If the class was missing the first time, that result is null and stays null.
     */
    public static List<String> getSystemActionNames(@NotNull Module module) {
        if (module == null) {
            reportNull(0);
        }

        // Double-checked locking. The volatile field lets the unlocked read see a fully built
        // cache, and the second check under the lock stops two threads from each creating one.
        if (systemActionNameCache == null) {
            synchronized(ClassFieldsFacade.class) {
                if (systemActionNameCache == null) {
                    systemActionNameCache = CachedValuesManager
                            .getManager(module.getProject())
                            .createCachedValue( () -> {
                                List<String> results = doGetFieldName("ohos.utils.IntentConstants", "ACTION", module);

                                return CachedValueProvider.Result.create(
                                        results,
                                        PsiModificationTracker.NEVER_CHANGED);
                            });
                }
            }
        }

        return systemActionNameCache.getValue();
    }

    /**
     * Works like getSystemActionNames for all field names of CommonEventSupport, with no prefix
     * filter.
     */
    public static List<String> getSystemEventNames(@NotNull Module module) {
        if (module == null) {
            reportNull(1);
        }

        if (systemEventNameCache == null) {
            synchronized(ClassFieldsFacade.class) {
                if (systemEventNameCache == null) {
                    systemEventNameCache = CachedValuesManager
                            .getManager(module.getProject())
                            .createCachedValue( () -> {
                                List<String> results = doGetFieldName("ohos.event.commonevent.CommonEventSupport", null, module);

                                return CachedValueProvider.Result.create(
                                        results,
                                        PsiModificationTracker.NEVER_CHANGED);
                            });
                }
            }
        }

        return systemEventNameCache.getValue();
    }

    /**
     * Works like getSystemActionNames for all field names of SystemPermission, with no prefix
     * filter.
     */
    public static List<String> getSystemPermissionNames(@NotNull Module module) {
        if (module == null) {
            reportNull(2);
        }

        if (systemPermissionNameCache == null) {
            synchronized(ClassFieldsFacade.class) {
                if (systemPermissionNameCache == null) {
                    systemPermissionNameCache = CachedValuesManager
                            .getManager(module.getProject())
                            .createCachedValue( () -> {
                                List<String> results = doGetFieldName("ohos.security.SystemPermission", null, module);

                                return CachedValueProvider.Result.create(
                                        results,
                                        PsiModificationTracker.NEVER_CHANGED);
                            });
                }
            }
        }

        return systemPermissionNameCache.getValue();
    }

    /**
     * Returns null when the class is not in the module's dependency and library scope, which
     * excludes tests because of the false argument. Otherwise returns field names, inherited ones
     * included, filtered by prefix when one is given. No matching fields gives an empty list.
     */
    @Nullable
    private static List<String> doGetFieldName(
            @NotNull String targetClassName,
            @Nullable String prefix,
            @NotNull Module module) {
        if (targetClassName == null) {
            reportNull(3);
        }

        if (module == null) {
            reportNull(4);
        }

        PsiClass targetClass = JavaPsiFacade.getInstance(module.getProject()).findClass(
                targetClassName, module.getModuleWithDependenciesAndLibrariesScope(false));
        if (targetClass == null) {
            return null;
        }

        List<String> results = new LinkedList<>();
        for (PsiField field : targetClass.getAllFields()) {
            String fieldName = field.getName();
            if (fieldName != null && (prefix == null || fieldName.startsWith(prefix))) {
                results.add(fieldName);
            }
        }

        return results;
    }

    /**
     * Builds the message for the null parameter: 0 to 2 are the module of the three getters, 3 and
     * 4 are targetClassName and module of doGetFieldName.
     */
    private static void reportNull(int code) {
        Object[] args;
        switch (code) {
            case 3:
                args = new Object[]{"targetClassName", "com/huawei/deveco/res/json/completion/facade/ClassFieldsFacade", "doGetFieldName"};
                break;
            case 4:
                args = new Object[]{"module", "com/huawei/deveco/res/json/completion/facade/ClassFieldsFacade", "doGetFieldName"};
                break;
            default:
                args = new Object[]{"module", "com/huawei/deveco/res/json/completion/facade/ClassFieldsFacade", null};
        }

        switch (code) {
            case 1:
                args[2] = "getSystemEventNames";
                break;
            // Falls through into the break of cases 3 and 4, which keeps the method name set just
            // above.
            case 2:
                args[2] = "getSystemPermissionNames";
            case 3:
            case 4:
                break;
            default:
                args[2] = "getSystemActionNames";
        }

        throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args));
    }
}
