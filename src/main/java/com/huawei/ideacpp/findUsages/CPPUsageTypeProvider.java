/*
 * Sorts each found reference to a C++ symbol into a usage category, so the usage view can group
 * hits such as parameter types, casts, calls and member accesses. getUsageType first checks the
 * referencing element's own class. It then checks the element's parent, and for a named type
 * inside declaration specifiers it checks the grandparent as well. It returns null when no rule
 * fits. The twelve UsageType constants are created once and shared by every call.
 */
package com.huawei.ideacpp.findUsages;

import com.huawei.ideacpp.psi.CPPArrowExpression;
import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPCastExpression;
import com.huawei.ideacpp.psi.CPPConstCastExpression;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDynamicCastExpression;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.CPPMemInitializerTarget;
import com.huawei.ideacpp.psi.CPPMemberExpression;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPNewTypeId;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPReinterpretCastExpression;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStaticCastExpression;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.CPPTypeName;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.usages.impl.rules.UsageTypeProvider;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class CPPUsageTypeProvider implements UsageTypeProvider {
    /**
     * Each category is built once in a static field, so every call returns the same instance for a
     * given category.
     */
    private static UsageType localVariableType = new UsageType("Local variable type");
    private static UsageType memberVariableType = new UsageType("Member variable type");
    private static UsageType globalVariableType = new UsageType("Global variable type");
    private static UsageType parameterType = new UsageType("Parameter type");
    private static UsageType returnType = new UsageType("Return type");
    private static UsageType newType = new UsageType("New");
    private static UsageType castType = new UsageType("Cast");
    private static UsageType functionCall = new UsageType("Function call");
    private static UsageType variableAccess = new UsageType("Variable access");
    private static UsageType memberAccess = new UsageType("Member access");
    private static UsageType baseClass = new UsageType("Base class");
    private static UsageType memberInitialization = new UsageType("Member initialization");

    @Nullable
    @Override
    public UsageType getUsageType(PsiElement psiElement) {
        // A CPPMemInitializerTarget is classified from its own type alone, before any parent is
        // inspected.
        if(psiElement instanceof CPPMemInitializerTarget) return memberInitialization;
        if(psiElement instanceof CPPNamedType){
            PsiElement parent = psiElement.getParent();
            // A type inside declaration specifiers is classified by the declaration that owns
            // those specifiers, one level further up.
            if(parent instanceof CPPDeclarationSpecifiers){
                parent = parent.getParent();
                if(parent instanceof CPPParameterDeclaration) return parameterType;
                // Only simple and struct declarations go on; any other owner returns null at once
                // and skips the new and cast checks further down.
                if(!(parent instanceof CPPSimpleDeclaration) && !(parent instanceof CPPStructDeclaration)) return null;


                if(parent instanceof CPPSimpleDeclaration){
                    CPPInitDeclaratorList initDeclaratorList = ((CPPSimpleDeclaration) parent).getInitDeclaratorList();
                    // Only the first declarator is tested: in "int f(), x;" the type counts as a
                    // return type, while in "int x, f();" it falls through to the variable checks.
                    // A null or empty list also falls through.
                    if((initDeclaratorList != null && !initDeclaratorList.getInitDeclaratorList().isEmpty()) && initDeclaratorList.getInitDeclaratorList().get(0).isFunction()){
                        return returnType;
                    }
                }
                if(parent instanceof CPPStructDeclaration){
                    List<CPPStructDeclarator> structDeclaratorList = ((CPPStructDeclaration) parent).getStructDeclaratorList();
                    // Again only the first struct declarator decides, and an empty list is
                    // classified as a member variable type.
                    if((!structDeclaratorList.isEmpty()) && structDeclaratorList.get(0).isFunction()){
                        return returnType;
                    }else{
                        return memberVariableType;
                    }
                }
                // Reached only by simple declarations whose first declarator is not a function:
                // any enclosing FunctionishDefinition makes the use local, otherwise it is global.
                if(PsiTreeUtil.getParentOfType(parent, FunctionishDefinition.class) != null){
                    return localVariableType;
                }
                return globalVariableType;
            }
            // Named types outside declaration specifiers are matched by their direct parent, here
            // the type id of a new expression.
            if(parent instanceof CPPNewTypeId) return newType;
            if(parent instanceof CPPTypeName){
                // A CPPTypeName counts only when its own parent is a CPPCastExpression; any other
                // type name falls through.
                if(parent.getParent() instanceof CPPCastExpression)
                    return castType;
            }
            if(parent instanceof CPPTypeId){
                // The four named cast expressions hold their type in a CPPTypeId; a CPPTypeId
                // under any other parent falls through.
                if(parent.getParent() instanceof CPPStaticCastExpression ||
                        parent.getParent() instanceof CPPReinterpretCastExpression ||
                        parent.getParent() instanceof CPPConstCastExpression ||
                        parent.getParent() instanceof CPPDynamicCastExpression){
                    return castType;
                }
            }
        }
        if(psiElement instanceof CPPIdExpression){
            // An id expression counts as a call only when its direct parent is a
            // CPPCallExpression; every other id expression is a variable access.
            if(psiElement.getParent() instanceof CPPCallExpression) return functionCall;
            return variableAccess;
        }
        // Member and arrow expressions are reported as member access without checking whether the
        // member is being called.
        if(psiElement instanceof CPPMemberExpression || psiElement instanceof CPPArrowExpression) return memberAccess;
        if(psiElement instanceof CPPBaseSpecifier) return baseClass;
        return null;
    }
}
