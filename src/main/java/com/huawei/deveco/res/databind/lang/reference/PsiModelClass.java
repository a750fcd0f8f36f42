package com.huawei.deveco.res.databind.lang.reference;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * A model class corresponding to a {@link PsiType} or {@link PsiClass}. PsiClass loses the generic parameters of a type.
 * This class can store the generic parameters of a class by storing the {@link PsiType}.
 */
public class PsiModelClass {

    /**
     * Kept as a PsiType rather than a PsiClass so the generic arguments of the type are not lost.
     */
    @NotNull PsiType myType;

    public PsiModelClass(@NotNull PsiType psiClassType) {
        myType = psiClassType;
    }

    /**
     * Get the PsiClass of the {@link #myType type}.
     * @return The PsiClass or null if the type is not class type and has no corresponding class.
     */
    public PsiClass getPsiClass() {
        // Arrays, primitives and class types that do not resolve give null.
        if (myType instanceof PsiClassType){
            return ((PsiClassType)myType).resolve();
        }
        return null;
    }

    public boolean isInterface(){
        if (myType instanceof PsiClassType){
            PsiClassType psiClassType = (PsiClassType)myType;
            PsiClass resolve = psiClassType.resolve();
            return resolve != null && resolve.isInterface();
        }
        return false;
    }

    public boolean isVoid(){
        // Compared by canonical text, so only the primitive void matches; java.lang.Void has a
        // different canonical text and does not.
        return PsiType.VOID.equalsToText(myType.getCanonicalText());
    }

    /**
     * Get a list of all methods of the {@link #myType PsiType} and its super class.
     * @return A list of all methods.
     */
    @NotNull
    public List<PsiModelMethod> getAllMethodsContainSuperClass() {
        // Stays empty for non-class types and for class types that do not resolve.
        ArrayList<PsiModelMethod> result = new ArrayList<>();
        if (myType instanceof PsiClassType){
            PsiClassType myPsiClassType = (PsiClassType)myType;
            PsiClass psiClass = myPsiClassType.resolve();
            if (psiClass == null){
                return result;
            }
            // Walks the superclass chain until getSuperClass returns null, so methods of the class
            // come before inherited ones and an override is listed before the method it overrides.
            while (psiClass != null){
                PsiMethod[] methods = psiClass.getMethods();
                for (PsiMethod field : methods){
                    result.add(new PsiModelMethod(field));
                }
                psiClass = psiClass.getSuperClass();
            }
        }
        return result;
    }

    /**
     * Get a list of all fields of the {@link #myType PsiType} and its super class.
     * @return A list of all fields.
     */
    @NotNull
    public List<PsiModelField> getAllFieldsContainSuperClass() {
        ArrayList<PsiModelField> result = new ArrayList<>();
        if (myType instanceof PsiClassType){
            PsiClassType myPsiClassType = (PsiClassType)myType;
            PsiClass psiClass = myPsiClassType.resolve();
            if (psiClass == null){
                return result;
            }
            while (psiClass != null){
                PsiField[] fields = psiClass.getFields();
                for (PsiField field : fields){
                    result.add(new PsiModelField(field));
                }
                psiClass = psiClass.getSuperClass();
            }
        }
        return result;
    }

    /**
     * Find a field with specified name in the current class {@link #myType type}.
     * @param name        The name of the field.
     * @param allowPrivate If true, the field can be private, otherwise it can only be public
     * @param staticOnly   If it is true, the field must be static too.
     *
     * @return The {@link PsiModelField} if found or null if not found.
     */
    public PsiModelField findField(String name, boolean allowPrivate, boolean staticOnly){
        // The name must not be null, since equals is called on it; the first match in list order
        // wins, and null means none matched.
        return getAllFieldsContainSuperClass().stream().filter(field -> name.equals(field.getName()) &&
                                                                        (allowPrivate || field.isPublic()) &&
                                                                        (!staticOnly || field.isStatic()))
                                 .findFirst().orElse(null);
    }

    /**
     * Find a method with specified name in the current class {@link #myType type}.
     * @param methodName        The name of the method.
     * @param allowPrivate If true, the method can be private, otherwise it can only be public
     * @param staticOnly   If it is true, the method must be static too.
     *
     * @return The list of {@link PsiModelMethod} if found or an empty list if not found.
     */
    @NotNull
    public List<PsiModelMethod> findMethods(String methodName, boolean allowPrivate, boolean staticOnly){
        // There might be multiple methods with the same name but different formal parameters.
        List<PsiModelMethod> matchingMethods = new ArrayList<>();
        // Matches keep the list order: methods of the class itself first, then those of each
        // superclass.
        for (PsiModelMethod psiMethod : getAllMethodsContainSuperClass()) {
            if (psiMethod.getName().equals(methodName) && (!staticOnly || psiMethod.isStatic()) &&
                (allowPrivate || psiMethod.isPublic())){
                matchingMethods.add(psiMethod);
            }
        }
        return matchingMethods;
    }

    /**
     * Find a setter method with specified name in the current class {@link #myType type}.
     * @param fieldName    The field name of the setter method. For example, the setter method of the field
     *                     'data' is 'setData'.
     *
     * @return The {@link PsiModelMethod} if found or null if not found.
     */
    public PsiModelMethod findSetterMethod(String fieldName, boolean staticOnly) {
        // For example, "data" becomes "setData"; only a public method with exactly one parameter
        // matches.
        fieldName = StringUtil.capitalize(fieldName);
        String methodName = "set" + fieldName;
        return getMethod(methodName, 1, staticOnly);
    }

    /**
     * @param fieldName The field name of the getter method. For example, the getter method of the field
     *                  'data' is 'getData' or 'isData'.
     */
    public PsiModelMethod findGetterMethod(String fieldName, boolean staticOnly) {
        // For example, "data" gives "getData" and then "isData"; the get form is tried first.
        fieldName = StringUtil.capitalize(fieldName);
        String[] possibleGetterNames = {
                "get" + fieldName,
                "is" + fieldName
        };
        // The return type is not checked; any parameterless method with a matching name is accepted.
        List<PsiModelMethod> getFunc = Stream.of(possibleGetterNames)
                .map(name -> getMethod(name, 0, staticOnly))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        // When both forms exist, the get form is returned because it comes first in the list.
        return getFunc.isEmpty() ? null : getFunc.get(0);
    }

    private PsiModelMethod getMethod(String methodName, int paramNumber, boolean staticOnly) {
        // allowPrivate is false here, so only public methods are ever returned as getters or
        // setters.
        List<PsiModelMethod> methods = findMethods(methodName, false, staticOnly);
        for (PsiModelMethod method : methods){
            // The first method with the required parameter count wins, so a subclass override is
            // chosen before the superclass method.
            if (method.getName().equalsIgnoreCase(methodName) && method.getParameterTypes().size() == paramNumber){
                return method;
            }
        }
        return null;
    }

}
