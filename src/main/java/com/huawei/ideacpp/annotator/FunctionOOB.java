/*
 * Warns on a method declared in a struct specifier body that has no matching definition in the
 * project, and offers an AddOOB fix that writes one. Members that are not methods, and pure
 * methods, are skipped. Definitions are looked up in the stub index under the enclosing
 * specifier's root name with the method name appended. The search is limited to project scope, and
 * the results are narrowed by CPPHierarchyUtils.filterValidOverrides against the method's type.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.intention.AddOOB;
import com.huawei.ideacpp.intention.AddReturn;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.stub.index.CPPFunctionDefinitionIndex;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.MethodType;
import com.huawei.ideacpp.utils.CPPHierarchyUtils;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.ProjectScope;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class FunctionOOB implements Annotator {
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!(element instanceof CPPStructDeclarator))
            return;
        CPPType typeOfDeclarator = ((CPPStructDeclarator) element).getTypeOfDeclarator();
        if (!(typeOfDeclarator instanceof MethodType))
            return;
        // Pure methods need no definition, so they are never reported.
        if (!((CPPStructDeclarator) element).isMethod() || ((CPPStructDeclarator) element).isPure())
            return;

        CPPStructSpecifier specifier = PsiTreeUtil.getParentOfType(element, CPPStructSpecifier.class);
        if (specifier == null)
            return;
        CPPRootName rootName = specifier.getCPPRootName();
        CPPName declaratorName = ((CPPStructDeclarator) element).getCPPName();

        if (declaratorName == null || rootName == null) {
            return;
        }
        MethodType type = (MethodType) typeOfDeclarator;

        Project project = element.getProject();
        GlobalSearchScope mScope = ProjectScope.getProjectScope(project);
        // Project scope leaves out library files, unlike the all-scope search for free functions,
        // so only definitions in the project's own sources count.
        Collection<CPPFunctionDefinition> suitableEls = CPPFunctionDefinitionIndex.getInstance().get(rootName.appendToRoot(declaratorName).getSimpleName(), project, mScope);

        CPPHierarchyUtils.filterValidOverrides(type, suitableEls);

        if (suitableEls.isEmpty()) {
            Annotation annotation = holder.createWarningAnnotation(
                    element, "No matching implementation"
            );
            CPPType returnType = ((CPPStructDeclarator) element).getReturnType();
            // A missing return type is written as "void" here, whereas the free-function fix
            // leaves the prefix blank.
            String rtString = returnType != null ? returnType.toString() : "void";
            CPPIdExpression idExpression = ((CPPStructDeclarator) element).getIdExpression();
            // The parent of the id expression is the surrounding declarator, whose text is copied
            // verbatim into the definition. Without an id expression, the whole member text is
            // used instead.
            PsiElement wholeDeclarator = idExpression != null ? idExpression.getParent() : null;

            String replacement = " { " + AddReturn.buildReturnText(returnType, false) + " }";
            // AddOOB receives the method name, the specifier used to qualify it, the return type
            // text with a trailing space, the declarator text, and a body whose return statement
            // comes from AddReturn.
            annotation.registerFix(
                    new AddOOB(
                            declaratorName.getSimpleName(),
                            specifier,
                            (rtString.isEmpty() ? "" : rtString + " "),
                            wholeDeclarator != null ? wholeDeclarator.getText() : element.getText(),
                            replacement));
        }
    }
}
