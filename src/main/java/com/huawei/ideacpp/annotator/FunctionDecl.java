/*
 * Warns on function declarations whose matching definition is missing, differs in return type, or
 * is ambiguous. For each init-declarator that declares a function, the stub index is searched for
 * definitions across all scopes, libraries included. Only those whose type CPPHierarchyUtils
 * judges to match the declaration are kept. Zero matches offer an AddDefinition fix, exactly one
 * is compared by return type, and more than one is reported as a conflict.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.intention.AddDefinition;
import com.huawei.ideacpp.intention.AddReturn;
import com.huawei.ideacpp.intention.ChangeReturnType;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.stub.index.CPPFunctionDefinitionIndex;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.huawei.ideacpp.utils.CPPHierarchyUtils;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class FunctionDecl implements Annotator {
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!(element instanceof CPPInitDeclarator))
            return;

        CPPType type = ((CPPInitDeclarator) element).getTypeOfDeclarator();

        // Both checks must pass; the later casts of type to FunctionType rely on the first one.
        if (!(type instanceof FunctionType) || !((CPPInitDeclarator) element).isFunction()) {
            return;
        }
        Project project = element.getProject();
        CPPRootName rootName = ((CPPInitDeclarator) element).getCPPRootName();

        if (rootName == null) {
            return;
        }

        Collection<CPPFunctionDefinition> definitions = CPPFunctionDefinitionIndex.getInstance().findFunctionDefinitions(
                (CPPNamedElement) element, project, GlobalSearchScope.allScope(project)
        );

        Collection<CPPFunctionDefinition> validImpls = ContainerUtil.<CPPFunctionDefinition>filter(definitions, definition -> CPPHierarchyUtils.matchesFunctionType((FunctionType) type, definition.getTypeOfDeclarator()));

        CPPType declReturnType = ((FunctionType) type).getReturnType();

        if (validImpls.isEmpty()) {
            Annotation annotation = holder.createWarningAnnotation(element, "No implementation found");
            // An unknown return type leaves the prefix empty rather than calling toString on null.
            String returnType = declReturnType != null ? declReturnType.toString() + " " : "";
            String replacement = " { " + AddReturn.buildReturnText(declReturnType, false) + " }";
            // Parameters are copied as source text joined by ", ". For f(int a, char b), the fix
            // text starts "(int a, char b) " and is followed by a body holding the return
            // statement from AddReturn.
            String argumentNames = ((CPPInitDeclarator) element).getParameterList().stream()
                    .map(PsiElement::getText).collect(Collectors.joining(", "));
            annotation.registerFix(
                    new AddDefinition(
                            element.getContainingFile(),
                            rootName,
                            returnType,
                            "(" + argumentNames + ") " + replacement));
        } else if (validImpls.size() == 1) {
            // The definition's type is reduced to its return type. A type that is not a function
            // type yields null, which skips the comparison.
            CPPType implReturnType = validImpls.iterator().next().getTypeOfDeclarator();
            implReturnType = implReturnType instanceof FunctionType ? ((FunctionType) implReturnType).getReturnType() : null;

            if (implReturnType != null && !implReturnType.isEquivalentTo(declReturnType)) {
                Annotation annotation = holder.createWarningAnnotation(element, "Return type mismatch with implementation");
                // The fix changes the declaration to the implementation's return type.
                annotation.registerFix(new ChangeReturnType(implReturnType, (CPPInitDeclarator) element));
            }

        } else {
            holder.createWarningAnnotation(element, "Conflicting implementions");
        }
    }
}
