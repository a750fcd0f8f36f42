/*
 * Links a "@param name" inside a doc comment to the parameter of that name on the declaration that
 * follows the comment. keyRange places the reference on the name itself. multiResolve finds the
 * next declaration through CPPCommenter.findNextDeclaration and matches parameters by name.
 * resolve gives a target only when exactly one parameter matches.
 */
package com.huawei.ideacpp.editor;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPDocumentationReference extends PsiReferenceBase<PsiElement> implements PsiPolyVariantReference {

    private final String key;

    public CPPDocumentationReference(@NotNull PsiElement element, @NotNull String key) {
        super(element, keyRange(element, key));
        this.key = key;
    }

    private static TextRange keyRange(PsiElement element, String key) {
        Matcher matcher = Pattern.compile("@param\\s+" + Pattern.quote(key)).matcher(element.getText());
        int start = 0;
        if (matcher.find()) {
            start = matcher.end() - key.length();
        }
        int end = start + key.length();
        return new TextRange(start, end);
    }

    @Override
    @NotNull
    public ResolveResult[] multiResolve(boolean b) {
        PsiElement next = CPPCommenter.findNextDeclaration(myElement);
        List<CPPParameterDeclaration> paramList = new ArrayList<>();
        if (next instanceof CPPFunctionDefinition) {
            paramList = ((CPPFunctionDefinition) next).getParameterList();
        }
        if (next instanceof CPPStructDeclarator) {
            paramList = ((CPPStructDeclarator) next).getParameterList();
        }
        if (next instanceof CPPInitDeclarator) {
            paramList = ((CPPInitDeclarator) next).getParameterList();
        }
        // Covers a getter returning null. A next declaration of another kind keeps the empty list,
        // which also resolves to nothing.
        if (paramList == null) {
            return new ResolveResult[0];
        }
        List<ResolveResult> resolveResults = new ArrayList<>();
        for (CPPParameterDeclaration param : paramList) {
            // Unnamed parameters are compared as "", so they do not cause a null dereference.
            String name = param.getName() == null ? "" : param.getName();
            if (name.equals(key)) {
                resolveResults.add(new PsiElementResolveResult(param));
            }
        }
        return resolveResults.toArray(new ResolveResult[0]);
    }

    @Nullable
    public PsiElement resolve() {
        ResolveResult[] results = multiResolve(false);
        if (results.length == 1) {
            return results[0].getElement();
        } else {
            return null;
        }
    }
}
