/*
 * Reads the permission constants of the class ohos.security.SystemPermission, found in a module's
 * dependencies and libraries, and pairs them with their external annotations.
 * getAllSystemPermissionsMap maps each compiled field's initializer text, with quotes removed, to
 * that field's first external annotation. restrictedPermission keeps only the entries whose
 * availableScope array mentions RESTRICTED. The other two methods return either every external
 * annotation or every field's unquoted initializer text, without building a map.
 */
package com.huawei.deveco.res.inspection.checkpermission;

import com.intellij.codeInsight.ExternalAnnotationsManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.impl.compiled.ClsFieldImpl;
import com.intellij.psi.impl.source.tree.java.PsiArrayInitializerMemberValueImpl;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class PermissionUtil {
    private static final Logger LOG = Logger.getInstance(PermissionUtil.class);

    public static Map<String, PsiAnnotation> getAllSystemPermissionsMap(Module currentModule) {
        // the key is the permission String, the value is its PsiAnnotation
        if (currentModule == null) {
            // Each early exit returns a new, empty, mutable map rather than null.
            return new HashMap<>();
        }
        if (JavaPsiFacade.getInstance(currentModule.getProject()) == null) {
            return new HashMap<>();
        }
        // The search covers only the module with its dependencies and libraries, so a module
        // without the class on its classpath gets an empty result.
        PsiClass globalPermissionClass = JavaPsiFacade.getInstance(currentModule.getProject())
                .findClass("ohos.security.SystemPermission", GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(currentModule));
        Project project = currentModule.getProject();
        ExternalAnnotationsManager annotationsManager = ExternalAnnotationsManager.getInstance(project);
        if (annotationsManager == null || globalPermissionClass == null) {
            return new HashMap<>();
        }
        PsiField[] allFields = globalPermissionClass.getAllFields();
        Map<String, PsiAnnotation> collect = new HashMap<>();
        try {
            collect = Arrays.stream(allFields)
                    .filter(field -> field instanceof ClsFieldImpl)
                    .map(ClsFieldImpl.class::cast)
                    .filter(field -> {
                        // Fields without external annotations are dropped; the value mapper below
                        // looks them up again and keeps the first one.
                        return annotationsManager.findExternalAnnotations(field) != null &&
                                annotationsManager.findExternalAnnotations(field).length != 0;
                    })
                    .collect(Collectors.toMap(field -> {
                        // An initializer written "abc" gives the key abc; a duplicate key makes
                        // Collectors.toMap throw, and a missing initializer makes requireNonNull
                        // throw.
                        return Objects.requireNonNull(field.getInitializer()).getText().replace("\"", "");
                    }, field -> annotationsManager.findExternalAnnotations((PsiField) field)[0]));

        } catch (Exception e) {
            // Any exception leaves collect as the empty map assigned before the try, so one
            // failing field empties the whole result.
            LOG.info("Don't find permissions.");
        }
        // Returns a fresh empty map when nothing was collected, otherwise the collected map
        // itself.
        return collect.size() == 0 ? new HashMap<>() : collect;
    }

    private static Boolean containRestrictedItem(Map.Entry<String, PsiAnnotation> entry) {
        // check the availableScope attribute for a RESTRICTED entry
        PsiAnnotationMemberValue availableScope = entry.getValue().findAttributeValue("availableScope");
        // Only array initializers are examined, so a single non-array value gives false; within an
        // array, any element whose text contains RESTRICTED counts.
        if (availableScope instanceof PsiArrayInitializerMemberValueImpl) {
            PsiArrayInitializerMemberValueImpl psiArrayInitializerMemberValue = (PsiArrayInitializerMemberValueImpl) availableScope;
            for (PsiAnnotationMemberValue value : psiArrayInitializerMemberValue.getInitializers()) {
                if (value.getText().contains("RESTRICTED")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Map<String, PsiAnnotation> restrictedPermission(Module currentModule) {
        Map<String, PsiAnnotation> allSystemPermissionsMap = getAllSystemPermissionsMap(currentModule);
        // Builds a new map from the filtered entries, so an empty input map gives an empty result.
        return allSystemPermissionsMap.entrySet()
                .stream()
                .filter(PermissionUtil::containRestrictedItem)
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    /**
     * Returns every external annotation of every compiled field flattened into one list, so a
     * field with two annotations contributes both.
     */
    public List<PsiAnnotation> getAllSystemPermissions(Module currentModule) {
        PsiClass globalPermissionClass = JavaPsiFacade.getInstance(currentModule.getProject())
                .findClass("ohos.security.SystemPermission", GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(currentModule));
        Project project = currentModule.getProject();
        ExternalAnnotationsManager annotationsManager = ExternalAnnotationsManager.getInstance(project);
        if (annotationsManager == null || globalPermissionClass == null) {
            return new ArrayList<>();
        }
        PsiField[] allFields = globalPermissionClass.getAllFields();
        return Arrays.stream(allFields)
                .filter(field -> field instanceof ClsFieldImpl)
                .map(ClsFieldImpl.class::cast)
                .map(annotationsManager::findExternalAnnotations)
                .filter(Objects::nonNull)
                .flatMap(list -> Arrays.stream(list.clone()))
                .collect(Collectors.toList());
    }

    public static List<String> getAllSystemPermissionsName(Module currentModule) {
        PsiClass globalPermissionClass = JavaPsiFacade.getInstance(currentModule.getProject())
                .findClass("ohos.security.SystemPermission", GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(currentModule));
        if(globalPermissionClass == null){
            return new ArrayList<>();
        }
        PsiField[] allFields = globalPermissionClass.getAllFields();
        // Covers every field, compiled or not, without reading annotations; each initializer's
        // double quotes are removed, and a field without an initializer makes requireNonNull
        // throw.
        return Arrays.stream(allFields)
            .map(field -> Objects.requireNonNull(field.getInitializer()).getText().replace("\"", ""))
            .collect(Collectors.toList());
    }
}
