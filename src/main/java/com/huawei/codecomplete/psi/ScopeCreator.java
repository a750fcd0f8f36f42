/*
 * Builds a BasicScope describing the code context at a position. create fills it in a fixed
 * sequence: the file path and position coordinates, package and class, visible variables and this,
 * inferred types, the enclosing method, the enclosing call, brand-new variables, reference usages,
 * per-name nullity from NullityInfoUtil, enclosing loops and nearby type information. Failures
 * while reading the canonical path or inferring types are reported and skipped, so a scope is
 * still returned with the remaining data.
 */
package com.huawei.codecomplete.psi;

import com.huawei.code.ast.usagedata.UsageDataService;
import com.huawei.code.complete.context.BasicScope;
import com.huawei.code.complete.context.IScope;
import com.huawei.code.complete.context.Nullity;
import com.huawei.codecomplete.app.model.TypedEntity;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiAnonymousClass;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLambdaExpression;
import com.intellij.psi.PsiLoopStatement;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

public class ScopeCreator {

    /**
     * offset, line and column are stored only when the position's original file maps to a regular
     * file on disk. Otherwise the scope has neither a path nor a position.
     */
    public static IScope create(@Nonnull final PsiElement position, @Nonnull final List<PsiVariable> variables,
                                @Nonnull final List<PsiVariable> variablesAfter, final int offset, final int line, final int column) {
        Objects.requireNonNull(variables);
        Objects.requireNonNull(position);
        Objects.requireNonNull(variablesAfter);
        final BasicScope scope = new BasicScope();

        PsiFile containingFile = position.getContainingFile();
        // getOriginalFile maps a non-physical copy of a PSI file back to the file it was made
        // from, which is the one that has a virtual file.
        VirtualFile virtualFile = PsiUtilCore.getVirtualFile(containingFile.getOriginalFile());
        if (virtualFile != null) {
            File localFile = VfsUtilCore.virtualToIoFile(virtualFile);
            if (localFile.isFile()) {
                try {
                    // If the canonical path fails, the error is only reported and the position is
                    // still recorded below.
                    scope.setCurrentPath(localFile.getCanonicalPath());
                } catch (IOException e) {
                    UsageDataService.reportError(e);
                }
                scope.setCurrentPosition(offset, line, column);
            }
        }

        configurePackageAndClazz(position, scope);
        handleVars(position, variables, variablesAfter, scope);
        // Inference errors are reported and not rethrown, so the rest of the scope is still built.
        try {
            Map<String, PsiType> inferredTypes = TypeInferUtils.getInferredTypes(position);
            for (Map.Entry<String, PsiType> inferredTypeEntry : inferredTypes.entrySet()) {
                scope.registerInferredType(inferredTypeEntry.getKey(), inferredTypeEntry.getValue().getCanonicalText());
            }
        } catch (Exception e) {
            UsageDataService.reportError(e);
        }

        // The enclosing method is registered only when both its name and its type are known.
        TypedEntity closestParentMethod = MethodUtil.getParentMethodTypeAndName(position);
        if (closestParentMethod != null && closestParentMethod.name != null && closestParentMethod.type != null) {
            scope.registerMethod(closestParentMethod.getTypeString(), closestParentMethod.name);
        }

        handleParent(position, scope);

        VariableUtil.getBrandNewVars(position).forEach(scope::markAsBrandNew);
        VariableUtil.getRefUsages(position).forEach(scope::recordUsage);
        // No exception reaches here from this call, because getNullityInformation returns an empty
        // map on any failure.
        Map<String, Nullity> nullityInformation = NullityInfoUtil.getNullityInformation(position);
        for (Map.Entry<String, Nullity> curVariable : nullityInformation.entrySet()) {
            scope.markNullity(curVariable.getKey(), curVariable.getValue());
        }
        registerLoops(scope, position);
        scope.setTypesInformation(TypeRefsFinder.computeNearestTypesInformation(position, 10));
        return scope;
    }

    /**
     * The previous qualified expressions are always set. The outer call is set only when the
     * position's great-grandparent is a call. For list.add(fo<caret>), the identifier's parent is
     * a reference and its grandparent the argument list, so add becomes the outer call name and
     * the canonical type of list the outer type. An unqualified call, or a qualifier without a
     * type, records only the name.
     */
    private static void handleParent(@Nonnull PsiElement position, BasicScope scope) {
        scope.setPreviousQualifiedExprs(VariableUtil.getPreviousQualifiedExprs(position));
        // records the method call whose argument list encloses the position
        if (position.getParent() != null && position.getParent().getParent() != null) {
            PsiElement element = position.getParent().getParent().getParent();
            if (element instanceof PsiMethodCallExpression) {
                PsiMethodCallExpression expression = (PsiMethodCallExpression) element;
                PsiReferenceExpression methodExpression = expression.getMethodExpression();
                PsiExpression psiExpression = methodExpression.getQualifierExpression();
                if (psiExpression != null) {
                    scope.setOuterCallName(methodExpression.getReferenceName());
                    PsiType type = psiExpression.getType();
                    if (type != null) {
                        scope.setOuterType(type.getCanonicalText());
                    }
                } else {
                    scope.setOuterCallName(methodExpression.getReferenceName());
                }
            }
        }
    }

    /**
     * Each visible variable is registered as LOCAL, FIELD or PARAMETER according to its PSI class.
     * this is added as a FIELD, typed with the containing class's qualified name, only when the
     * nearest member or lambda around the position is a non-static method. Inside a lambda no this
     * entry is made.
     */
    private static void handleVars(@Nonnull final PsiElement position, @Nonnull final List<PsiVariable> variables,
                                   @Nonnull final List<PsiVariable> variablesAfter, final BasicScope scope) {
        for (PsiVariable curVariable : variables) {
            IScope.ReferenceKind referenceKind = IScope.ReferenceKind.LOCAL;
            if (curVariable instanceof PsiField) {
                referenceKind = IScope.ReferenceKind.FIELD;
            }
            if (curVariable instanceof PsiParameter) {
                referenceKind = IScope.ReferenceKind.PARAMETER;
            }
            scope.register(curVariable.getName(), curVariable.getType().getCanonicalText(), referenceKind);
        }

        PsiElement structuralParent = PsiTreeUtil.getNonStrictParentOfType(position, PsiMember.class, PsiLambdaExpression.class);
        if (structuralParent instanceof PsiMethod && !((PsiMethod) structuralParent).hasModifierProperty(PsiModifier.STATIC)) {
            final PsiClass containingClass = ((PsiMethod) structuralParent).getContainingClass();
            if (containingClass != null) {
                String qualifiedName = containingClass.getQualifiedName();
                // An anonymous class has no qualified name, so the name of its base class
                // reference is used instead.
                if (qualifiedName == null && containingClass instanceof PsiAnonymousClass) {
                    qualifiedName = ((PsiAnonymousClass) containingClass).getBaseClassReference().getQualifiedName();
                }
                if (qualifiedName != null) {
                    scope.register("this", qualifiedName, IScope.ReferenceKind.FIELD);
                }
            }
        }

        // Variables declared after the position are registered with the extra true flag, and only
        // as LOCAL or FIELD.
        for (PsiVariable curVariable : variablesAfter) {
            IScope.ReferenceKind referenceKind = IScope.ReferenceKind.LOCAL;
            if (curVariable instanceof PsiField) {
                referenceKind = IScope.ReferenceKind.FIELD;
            }
            scope.register(curVariable.getName(), curVariable.getType().getCanonicalText(), referenceKind, true);
        }
    }

    /**
     * Walks outward through each enclosing statement. It restarts from each statement's parent so
     * that the same statement is not found again. Every loop whose iterated value and iterating
     * variable are both known is registered, innermost first.
     */
    private static void registerLoops(BasicScope scope, PsiElement position) {
        PsiStatement parentStatement = StructureUtil.getDirectParentStatement(position);
        while (parentStatement != null) {
            if (parentStatement instanceof PsiLoopStatement) {
                PsiLoopStatement loopStatement = (PsiLoopStatement) parentStatement;
                PsiVariable iteratingVariable = LoopUtil.getVariable(loopStatement);
                PsiVariable iteratedValue = LoopUtil.getIteratedValue(loopStatement);
                if (iteratedValue != null && iteratingVariable != null) {
                    scope.registerLoop(iteratedValue.getName(), iteratingVariable.getName());
                }
            }
            parentStatement = StructureUtil.getDirectParentStatement(parentStatement.getParent());
        }
    }

    /**
     * The class name is the nearest enclosing class's qualified name, or the outermost class's
     * when the nearest has none, as for a local or anonymous class. When no package is found among
     * the parents, it is taken from the outermost class name up to its last dot: com.a.Outer gives
     * com.a, and a class in the default package, with no dot, sets none.
     */
    static void configurePackageAndClazz(@Nonnull final PsiElement position, final BasicScope scope) {
        final PsiPackage parentPackage = PsiTreeUtil.getParentOfType(position, PsiPackage.class);
        if (parentPackage != null) {
            scope.setPackageName(parentPackage.getQualifiedName());
        }
        final PsiClass parentClazz = PsiTreeUtil.getParentOfType(position, PsiClass.class);
        PsiClass topClass = parentClazz;
        PsiClass tmp = topClass;
        // Climbs to the outermost enclosing class. With no class at all, tmp starts null and the
        // loop ends at once.
        while (true) {
            tmp = PsiTreeUtil.getParentOfType(tmp, PsiClass.class);
            if (tmp == null) {
                break;
            }
            topClass = tmp;
        }
        if (parentClazz != null) {
            String qualifiedName = parentClazz.getQualifiedName();
            if (qualifiedName == null) {
                qualifiedName = topClass.getQualifiedName();
            }
            if (qualifiedName != null) {
                scope.setClazzName(qualifiedName);
                if (parentPackage == null) {
                    qualifiedName = topClass.getQualifiedName();
                    if (qualifiedName != null) {
                        int idx = qualifiedName.lastIndexOf('.');
                        if (idx != -1) {
                            scope.setPackageName(qualifiedName.substring(0, idx));
                        }
                    }
                }
            }
        }
    }
}
