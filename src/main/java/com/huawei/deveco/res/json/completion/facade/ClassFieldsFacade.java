/*
 * Lists the field names of three SDK classes for a module and caches each list on that module.
 * Each public getter gives CachedValuesManager a provider that calls doGetFieldName with a fully
 * qualified class name and an optional name prefix. Each result depends on the PSI modification
 * count, so it is rebuilt after any PSI change. doGetFieldName yields null when the class is not
 * in the module's scope, so each getter can return null. reportNull maps a numeric code to the
 * parameter and method named in its exception.
 */
package com.huawei.deveco.res.json.completion.facade;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Key;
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
    private static final Key<CachedValue<List<String>>> systemActionNameCache =
            Key.create("ClassFieldsFacade.systemActionNames");
    /**
     * Each cache is kept on the module passed in, so every module of every project has its own.
     */
    private static final Key<CachedValue<List<String>>> systemEventNameCache =
            Key.create("ClassFieldsFacade.systemEventNames");
    /**
     * Holds the permission name list. The three keys are distinct, so each class's names are
     * cached separately on the same module.
     */
    private static final Key<CachedValue<List<String>>> systemPermissionNameCache =
            Key.create("ClassFieldsFacade.systemPermissionNames");

    /**
     * Returns the names, not the values, of IntentConstants fields that start with "ACTION". The
     * value is cached on the module and computed again after any PSI change, so a class missing
     * at first is found once the module's SDK has it.
     */
    public static List<String> getSystemActionNames(@NotNull Module module) {
        if (module == null) {
            reportNull(0);
        }

        return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, systemActionNameCache,
                () -> {
                    List<String> results = doGetFieldName("ohos.utils.IntentConstants", "ACTION", module);

                    return CachedValueProvider.Result.create(
                            results,
                            PsiModificationTracker.MODIFICATION_COUNT);
                }, false);
    }

    /**
     * Returns the names of every CommonEventSupport field, with no prefix filter, or null when
     * that class is not found. The list is cached per module in the same way as the action names.
     */
    public static List<String> getSystemEventNames(@NotNull Module module) {
        if (module == null) {
            reportNull(1);
        }

        return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, systemEventNameCache,
                () -> {
                    List<String> results = doGetFieldName("ohos.event.commonevent.CommonEventSupport", null, module);

                    return CachedValueProvider.Result.create(
                            results,
                            PsiModificationTracker.MODIFICATION_COUNT);
                }, false);
    }

    /**
     * Returns the names of every SystemPermission field with no prefix filter, or null when that
     * class is not in the module's scope. The list is cached per module until the next PSI change.
     */
    public static List<String> getSystemPermissionNames(@NotNull Module module) {
        if (module == null) {
            reportNull(2);
        }

        return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, systemPermissionNameCache,
                () -> {
                    List<String> results = doGetFieldName("ohos.security.SystemPermission", null, module);

                    return CachedValueProvider.Result.create(
                            results,
                            PsiModificationTracker.MODIFICATION_COUNT);
                }, false);
    }

    /**
     * Resolves the class in the module's scope with dependencies and libraries, with test sources
     * left out by the false argument. It then collects the names of all fields, inherited ones
     * included. A null prefix keeps every name; prefix ACTION keeps ACTION_A and drops FLAG_B.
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
        // Null here, rather than an empty list, lets callers tell a missing class apart from a
        // class with no matching fields.
        if (targetClass == null) {
            return null;
        }

        List<String> results = new LinkedList<>();
        for (PsiField field : targetClass.getAllFields()) {
            String fieldName = field.getName();
            // startsWith is case sensitive, so a field named action_x does not match the prefix
            // ACTION.
            if (fieldName != null && (prefix == null || fieldName.startsWith(prefix))) {
                results.add(fieldName);
            }
        }

        return results;
    }

    /**
     * Codes 0 to 2 come from the three getters and all name the parameter module, while codes 3
     * and 4 come from doGetFieldName. The first switch picks the argument array, and the second
     * fills in the getter's name. Case 2 falls into the shared break of cases 3 and 4, which keep
     * the method name set by the first switch.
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
