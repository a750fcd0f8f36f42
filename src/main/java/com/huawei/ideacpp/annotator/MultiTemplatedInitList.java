/*
 * Reports an error when a declarator list has two or more entries and the first entry carries a
 * template declaration. Every declarator in such a list gets its own error and its own
 * RemoveInitDeclarator fix.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.intention.RemoveInitDeclarator;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MultiTemplatedInitList implements Annotator {
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!(element instanceof CPPInitDeclaratorList)) {
            return;
        }
        CPPInitDeclaratorList initDeclList = (CPPInitDeclaratorList) element;
        List<CPPInitDeclarator> initDecls = initDeclList.getInitDeclaratorList();
        // A single declarator cannot break the rule, and this guard also guarantees that get(0)
        // below exists.
        if (initDecls.size() < 2) {
            return;
        }

        // Only the first declarator's template declaration is consulted, and it decides for the
        // whole list.
        CPPTemplateDeclaration templateDecl = initDecls.get(0).getTemplateDeclaration();
        if (templateDecl == null) {
            return; // common case
        }

        for (CPPInitDeclarator initDecl : initDecls) {
            CPPIdExpression decl = initDecl.getIdExpression();
            // Highlights the identifier when there is one, otherwise the whole declarator. The
            // per-declarator fix lets the user choose which one to drop.
            Annotation ann = holder.createErrorAnnotation(decl != null ? decl : initDecl,
                    "Can only have a single templated declarator");
            ann.registerFix(new RemoveInitDeclarator(initDecl));
        }
    }
}
